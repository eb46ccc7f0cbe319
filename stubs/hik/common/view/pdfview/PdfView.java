// Stand-in for the in-house PDF view (hik.common.view.pdfview, not available): a renderer, so it shows the
// document's file name instead of its pages.
package hik.common.view.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

public class PdfView extends AppCompatTextView {
    public PdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setPdfFilePath(String path) {
        setText(new File(path).getName());
    }
}
