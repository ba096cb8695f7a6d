// Stand-in for ru.bartwell.exfilepicker.ExFilePickerActivity (ExFilePicker, not served), with no browsing UI:
// started for result, it returns the entries of "StartDirectory" (default: external storage), folders only
// for "ViewType" 2, else files with an extension in "FilterListed" (any when absent); "OnlyOneItem" keeps the
// first. The result parcel is under the canonical name of ExFilePickerParcelObject.
package ru.bartwell.exfilepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExFilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String start = intent.getStringExtra("StartDirectory");
        File dir = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        boolean folders = intent.getIntExtra("ViewType", 0) == 2;
        String[] filter = intent.getStringArrayExtra("FilterListed");
        List<String> extensions = filter != null ? Arrays.asList(filter) : null;

        ArrayList<String> names = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1);
                if (folders ? file.isDirectory()
                        : file.isFile() && (extensions == null || name.contains(".") && extensions.contains(extension)))
                    names.add(name);
            }
        }
        if (intent.getBooleanExtra("OnlyOneItem", false) && names.size() > 1)
            names.subList(1, names.size()).clear();

        String path = dir.getAbsolutePath();
        if (!path.endsWith(File.separator)) path += File.separator;
        Intent data = new Intent();
        data.putExtra(ExFilePickerParcelObject.class.getCanonicalName(),
                new ExFilePickerParcelObject(path, names, names.size()));
        setResult(RESULT_OK, data);
        finish();
    }
}
