/*
 * Shows, in one TextView, the text of the raw resource named by the integer extra
 * FILENAME_IDENTIFIER, read through ResourceWrapper. With no extra it shows R.raw.license_guava.
 */
package com.calvotix.mobilevrstation.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.shared.ResourceWrapper;

public class LicenseActivity extends AppCompatActivity {

    /**
     * The extra key that LicensesActivity's adapter uses when it launches this screen.
     */
    public static final String FILENAME_IDENTIFIER = "FileNameIdentifier";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        final int fileNameIdentifier = getIntent().getIntExtra(FILENAME_IDENTIFIER, R.raw.license_guava);

        setTitle("Detail");

        TextView textView = findViewById(R.id.text);

        String text = ResourceWrapper.readRawTextFile(fileNameIdentifier);
        textView.setText(text);
    }
}
