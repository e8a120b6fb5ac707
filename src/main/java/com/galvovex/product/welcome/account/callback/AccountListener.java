/*
 * Contract for reading the current Account and updating it from text.
 */
package com.galvovex.product.welcome.account.callback;

import com.galvovex.product.memberCenter.beans.Account;

public interface AccountListener {
    Account getAccount();

    void updateAccountInfo(String accountInfo);
}
