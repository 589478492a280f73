package com.obsavex.clear.util;

import com.obsavex.clear.R;

/** The icon of a document tab (DOC, PDF, PPT, XLS, TXT). */
public class DocumentIconUtil {
    public static int getDocumentIcon(String title) {
        if ("DOC".equals(title)) return R.drawable.icon_word;
        if ("PDF".equals(title)) return R.drawable.icon_pdf;
        if ("PPT".equals(title)) return R.drawable.icon_ppt;
        if ("XLS".equals(title)) return R.drawable.icon_xls;
        return R.drawable.icon_text;
    }
}
