// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.TbsReaderView (not served by Maven Central): a
// document view. openFile shows the opened file's name (or that it is missing) in a centred text;
// a PDF is rendered over it by the served PDF viewer (android-pdf-viewer), which removes itself
// when it cannot open the file (its pdfium is native: on the JVM it cannot).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    private static final List<String> TYPES =
            Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "epub");

    private final TextView text;

    public TbsReaderView(Context context, ReaderCallback callback) {
        // The callback is never called here, unlike the SDK view, which reports reader actions
        // through it.
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a file with this extension (no dot) can be opened. */
    public boolean preOpen(String fileType, boolean isTemp) {
        return fileType != null && TYPES.contains(fileType.toLowerCase(Locale.ROOT));
    }

    /** Opens the file at the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString("filePath");
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile()) {
            text.setText(file.getName());
            if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                final PDFView pdf = new PDFView(getContext(), null);
                addView(pdf, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pdf.fromFile(file).onError(t -> removeView(pdf)).load();
            }
        } else {
            text.setText(path == null ? "" : new File(path).getName() + " (文件不存在)");
        }
    }

    /**
     * Only clears the text, unlike the SDK, which closes the open document.
     */
    public void onStop() {
        text.setText("");
    }

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }
}
