/*
 * Edits two strings, the sort field "sa" and the direction "sd", stored in the private "gdrive"
 * SharedPreferences. onCreate maps the stored strings, or the defaults "folder @,name @" and
 * "asc", to spinner positions. OK maps the positions back to strings, saves them, and finishes
 * with RESULT_OK and refresh=true. Cancel saves nothing and finishes with RESULT_CANCELED and
 * refresh=false. CommonReferences.applicationContext must already be set before this activity
 * starts.
 */
package com.calvotix.mobilevrstation.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.activities.utils.CommonReferences;

public class GoogleDriveSettingsActivity extends AppCompatActivity {

    Spinner sortOrder;
    Spinner sortDirection;
    Button buttonOK;
    Button buttonCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive_settings);

        sortOrder = findViewById(R.id.spinnerSortOrder);
        sortDirection = findViewById(R.id.spinnerSortDirection);
        buttonOK = findViewById(R.id.buttonOK);
        buttonCancel = findViewById(R.id.buttonCancel);

        final SharedPreferences settings = CommonReferences.applicationContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
        String sortBy = settings.getString("sa", "folder @,name @");
        String direction = settings.getString("sd", "asc");

        // Positions are 0 name, 1 folder then name, 2 modified time, 3 created time. This must
        // stay in step with the OK handler and the spinner entries. An unrecognized stored value
        // leaves the spinner on its initial selection.
        switch (sortBy) {
            case "folder @,name @": {
                sortOrder.setSelection(1);
            } break;
            case "name @": {
                sortOrder.setSelection(0);
            } break;
            case "modifiedTime @": {
                sortOrder.setSelection(2);
            } break;
            case "createdTime @": {
                sortOrder.setSelection(3);
            } break;
        }

        switch (direction) {
            case "asc": {
                sortDirection.setSelection(0);
            } break;
            case "desc": {
                sortDirection.setSelection(1);
            } break;
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the launching intent itself as the result, so the caller only has to
                // read the "refresh" flag.
                Intent returnIntent = getIntent();
                returnIntent.putExtra("refresh", false);
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int order = sortOrder.getSelectedItemPosition();
                String newSortBy;
                switch (order) {
                    case 0: {
                        newSortBy = "name @";
                    } break;
                    case 2: {
                        newSortBy = "modifiedTime @";
                    } break;
                    case 3: {
                        newSortBy = "createdTime @";
                    } break;
                    // Covers position 1 and any other position, which makes the folder-then-name
                    // ordering the fallback.
                    default: {
                        newSortBy = "folder @,name @";
                    } break;
                }
                // Any position other than 1 is saved as "asc".
                String newDirectionBy = sortDirection.getSelectedItemPosition() == 1 ? "desc" : "asc";

                SharedPreferences.Editor editor = settings.edit();
                editor.putString("sa", newSortBy);
                editor.putString("sd", newDirectionBy);
                // apply commits the edit in memory at once and writes to disk in the background.
                editor.apply();
                Intent returnIntent = getIntent();
                returnIntent.putExtra("refresh", true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

    }

}
