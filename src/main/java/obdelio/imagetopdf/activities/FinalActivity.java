/*
 * Shows the bitmap held in AppControl.finalbitmap and, when the save control is tapped, writes it
 * as a one-page PDF into a folder named after the app on external storage. writePdf builds the
 * whole file in memory. It JPEG-compresses the bitmap and lays out five numbered objects: catalog,
 * page tree, page, image and content stream. It records each object's byte offset, then appends
 * the cross-reference table and trailer that point at those offsets. The click handler owns the
 * file stream and reports either the saved path or the exception message in a toast.
 */
package obdelio.imagetopdf.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import obdelio.imagetopdf.R;
import obdelio.imagetopdf.utils.AppControl;

/**
 * Shows the captured canvas and saves it as a one-page PDF in the app's folder.
 */
public class FinalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_activity);
        ((ImageView) findViewById(R.id.finalImage)).setImageBitmap(AppControl.finalbitmap);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                // The result of mkdirs is ignored. An existing folder is fine, and a folder that
                // cannot be made shows up as the IOException from opening the stream below, which
                // is then shown in the toast.
                folder.mkdirs();
                File pdf = new File(folder, MainActivity.getFileNameCustomFormat() + ".pdf");
                // try-with-resources closes the file whether writePdf finishes or throws; writePdf
                // itself never closes the stream it is given.
                try (OutputStream out = new FileOutputStream(pdf)) {
                    writePdf(AppControl.finalbitmap, out);
                    Toast.makeText(FinalActivity.this, getString(R.string.saved, pdf.getAbsolutePath()), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(FinalActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * One page the bitmap's size in points, holding the bitmap as a JPEG image (DCTDecode).
     */
    static void writePdf(Bitmap bitmap, OutputStream out) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The bitmap must be compressed before the objects are built, because the JPEG's byte
        // count becomes the /Length of object 4.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The content stream saves the graphics state, scales the unit square to w by h, paints
        // image Im0 and restores the state. For an 800x600 bitmap it reads "q 800 0 0 600 0 0 cm
        // /Im0 Do Q", on an 800 by 600 point page, so one pixel is one point.
        String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
        // objects[i] becomes object i + 1, so the references "2 0 R" through "5 0 R" depend on
        // this order. Object 4 stops right after "stream\n", and the loop adds the JPEG bytes and
        // "endstream".
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // ISO_8859_1 turns each character into exactly one byte, so string lengths equal byte
        // counts; the offsets and content.length() rely on this.
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before "N 0 obj" is written, which is where the xref entry must
            // point.
            offsets[i] = pdf.size();
            pdf.write(((i + 1) + " 0 obj\n" + objects[i]).getBytes(StandardCharsets.ISO_8859_1));
            // Index 3 is object 4, the image, whose stream body is raw JPEG bytes rather than
            // text.
            if (i == 3) {
                jpeg.writeTo(pdf);
                pdf.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            }
            pdf.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = pdf.size();
        // The table starts at object 0, the head of the free list with generation 65535, so it has
        // objects.length + 1 entries, 6 here.
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        // Each entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit generation, a
        // space, "n", a space and a newline.
        for (int offset : offsets)
            tail.append(String.format("%010d 00000 n \n", offset));
        // startxref gives the byte offset of the "xref" keyword, captured before the table was
        // written.
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        pdf.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        // Nothing reaches out until the whole file has been built.
        pdf.writeTo(out);
    }
}
