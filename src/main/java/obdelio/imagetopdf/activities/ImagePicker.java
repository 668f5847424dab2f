package obdelio.imagetopdf.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import obdelio.imagetopdf.R;
import obdelio.imagetopdf.fragments.ImagePickerListFragment;
import obdelio.imagetopdf.utils.AppControl;

/**
 * Launcher: the gallery's folders (then a folder's images) above the strip of picked images, the
 * counter and the control that opens the editor.
 */
public class ImagePicker extends AppCompatActivity {

    /**
     * The counter, written by the picker fragments and by MainActivity.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView tvSelectedPhotoMessage;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker);
        tvSelectedPhotoMessage = findViewById(R.id.tvSelectedPhotoMessage);
        tvSelectedPhotoMessage.setText(getString(R.string.select_) + " " + getString(R.string.photo) + " (" + AppControl.count + ")");
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImagePicker.this, MainActivity.class));
            }
        });
        // A rebuilt launcher keeps the fragments that the system restores.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new ImagePickerListFragment()).commit();
    }
}
