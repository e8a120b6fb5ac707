/*
 * Process-wide helper that opens the system share chooser with plain text; getInstance ignores its
 * context.
 */
package com.galvovex.product.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.EmptyUtils;

/**
 * 分享：打开系统分享面板，带标题、描述和分享链接
 */
public class ShareHelper {
    private static ShareHelper instance;

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * 链接栏目不带稿件：newsId、newsType、position、columnId 不用
     */
    public void showShare(Context context, View view, boolean isGray, ReaderApplication app, String title,
                          String description, String newsId, String newsType, String imageUrl, String url,
                          int position, int columnId, String casNames) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the description, a line break, then the url. For example, "Hello" and "u"
        // give "Hello\nu"; an empty or null description leaves just the url.
        intent.putExtra(Intent.EXTRA_TEXT, (EmptyUtils.isEmpty(description) ? "" : description + "\n") + url);
        // The title also serves as the chooser heading.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
