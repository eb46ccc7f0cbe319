/*
 * Stores each user's commonly used menu keys as one JSON array string in CommonlyMenuDB and reads
 * it back as a list of keys. Each write deletes the user's earlier row before inserting, and close
 * shuts the underlying helper.
 */
package hik.business.bbg.appportal.home.db;

import android.content.Context;

import com.google.gson.Gson;

import hik.business.bbg.appportal.home.adapter.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CommonlyDBDecorator {
    private CommonlyMenuDB db;

    public CommonlyDBDecorator(Context context) {
        db = new CommonlyMenuDB(context, CommonlyMenuDB.CUR_VER);
    }

    public void insertOrUpdateMenus(String user, List<MenuItem> menus) {
        List<String> list = new ArrayList<>();
        MenuItem menu;
        for (int i = 0; i < menus.size(); i++) {
            menu = menus.get(i);
            // Type 2 items are left out; e.g. items a (type 3), b (type 2), c (type 4) are stored
            // as ["a","c"], keeping list order.
            if (menu.type != 2) {
                list.add(menu.hiMenu.getKey());
            }
        }

        String jsonList = new Gson().toJson(list);
        db.deleteCommonlyMenu(user);
        db.insertCommonlyMenu(user, jsonList);
    }


    public void insertOrUpdateMenuKey(String user, List<String> menus) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            list.add(menus.get(i));
        }
        String jsonList = new Gson().toJson(list);
        db.deleteCommonlyMenu(user);
        db.insertCommonlyMenu(user, jsonList);
    }

    public List<String> getDbMenus(String user) {
        ArrayList<String> list = new ArrayList<String>();
        String jsonList = db.findCommonlyMenu(user);
        // A user with no row gets an empty list; otherwise Gson parses the stored JSON array, so
        // string keys come back as String elements.
        if (jsonList == null) {
            return list;
        }
        return new Gson().fromJson(jsonList, ArrayList.class);
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
