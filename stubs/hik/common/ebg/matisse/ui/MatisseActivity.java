// Stand-in for the in-house gallery picker library (hik.common.ebg.matisse), which can't be had: a plain list of
// the pictures in the device's Pictures and DCIM folders of the types asked for (SelectionSpec), up to
// maxSelectable ticked; "确定" returns them as the library does (extra_result_selection: Uris,
// extra_result_selection_path: paths).
package hik.common.ebg.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import hik.common.ebg.matisse.MimeType;
import unnamed.SelectionSpec;

public class MatisseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionSpec spec = SelectionSpec.getInstance();
        List<File> files = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] list = Environment.getExternalStoragePublicDirectory(dir).listFiles();
            if (list == null) continue;
            for (File f : list) {
                if (f.isFile() && accepts(spec, f.getName())) files.add(f);
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());

        ListView list = new ListView(this);
        list.setChoiceMode(spec.isSingleSelection() ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > spec.maxSelectable) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + spec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
            }
        });
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (list.isItemChecked(i)) {
                    uris.add(Uri.fromFile(files.get(i)));
                    paths.add(files.get(i).getAbsolutePath());
                }
            }
            setResult(RESULT_OK, new Intent()
                    .putParcelableArrayListExtra("extra_result_selection", uris)
                    .putStringArrayListExtra("extra_result_selection_path", paths));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(confirm, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private static boolean accepts(SelectionSpec spec, String name) {
        for (MimeType type : spec.mimeTypes == null ? MimeType.ofImage() : spec.mimeTypes) {
            if (type.matches(name)) return true;
        }
        return false;
    }
}
