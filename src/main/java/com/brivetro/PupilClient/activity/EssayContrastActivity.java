/*
 * Displays the essay-contrast layout with no data loading. The only wired behaviour is the back
 * image, which finishes the activity.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.R;

public class EssayContrastActivity extends AppCompatActivity {

    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essay_contrast);

        backImage = (ImageView) findViewById(R.id.iv_essay_back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
