/*
 * Copies a bundled SQLite database of provinces, cities and districts out of the app's raw
 * resources into the app's database path, opens it, and reads it back as lists. The constructor
 * does the copy and open, so the query methods can be called as soon as the manager exists. If
 * either step throws, database stays null and every query method returns an empty list. Names are
 * stored as GBK-encoded blobs and codes as text, and each level points to its parent through its
 * pcode. The obtain methods build a nested Province, City and District tree, while the query
 * methods return one flat level of CityEntity, which ChangeToStringList can turn into names.
 */
package com.torrelia.parent.kindergarten.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CityEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CityDBManager {
    public Context context;

    public final String dbName = "city";//数据库的名称

    public String db_path = "";//path of database

    public File file;

    public SQLiteDatabase database;

    public CityDBManager(Context context) {
        this.context = context;
        // Resolves the app's database-directory path for this name before opening, because
        // openSQLiteDatabase writes the copy to db_path.
        db_path = context.getDatabasePath(dbName).getPath();
        openSQLiteDatabase();
    }

    /**
     * open database
     */
    private SQLiteDatabase openSQLiteDatabase() {
        // The raw resource is written over any existing file at this path on every construction,
        // so the opened database always matches the bundled copy and changes made through an
        // earlier manager do not carry over.
        file = new File(db_path);

        try {
            // 将 raw 资源中的城市数据库复制到数据库路径
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            InputStream inputStream = context.getResources().openRawResource(R.raw.city);

            int len = -1;
            byte[] buffer = new byte[1024];
            // Only the len bytes actually read are written, so the last short chunk is not padded;
            // a 2500-byte resource goes out as 1024, 1024 and 452 bytes.
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                fileOutputStream.flush();
            }
            fileOutputStream.close();

            //打开数据库
            database = SQLiteDatabase.openOrCreateDatabase(file, null);

        } catch (Exception e) {
            // A failure in copying or opening is only printed; database is then left null, which
            // every query method checks before running.
            e.printStackTrace();
        }
        return database;
    }

    /**
     * 关闭数据库
     */
    public void closeSQLiteDatabase() {
        // Does nothing when opening failed; after closing, the field is not reset to null, so the
        // query methods' null checks still pass on the closed handle.
        if (database != null)
            database.close();
    }


    /**
     * 获得省份信息
     */
    public List<Province> obtainProvince() {
        // Builds the full tree: one query for provinces, then one city query per province and one
        // district query per city, so two provinces with three cities each cost 1 + 2 + 6 = 9
        // queries.
        List<Province> provinceList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery("select * from province", null);
            while (cursor.moveToNext()) {
                Province province = new Province();
                byte[] byteName = cursor.getBlob(cursor.getColumnIndex("name"));
                try {
                    // Names are GBK bytes in a blob column; if decoding throws, that row is
                    // skipped and the loop moves on to the next.
                    String name = new String(byteName, "gbk");
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    // Only province names are trimmed; city and district names keep any padding
                    // stored with them.
                    province.name = name.trim();
                    province.code = code;
                    // Descends a level, using this province's code as the pcode the cities are
                    // matched on.
                    province.city = obtainCity(province.code);
                    provinceList.add(province);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return provinceList;
    }

    /**
     * 获得省份信息
     */
    public List<CityEntity> queryProvince() {
        // Reads the same rows as obtainProvince but as flat CityEntity items with no pcode and no
        // city lookup, so it runs a single query.
        List<CityEntity> provinceList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery("select * from province", null);
            while (cursor.moveToNext()) {
                CityEntity province = new CityEntity();
                byte[] byteName = cursor.getBlob(cursor.getColumnIndex("name"));
                try {
                    String name = new String(byteName, "gbk");
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    province.name = name.trim();
                    province.code = code;
                    provinceList.add(province);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return provinceList;
    }

    /**
     * 获得城市信息
     *
     * @param pcode 获得上级的code为pcode的城市信息
     */
    public List<City> obtainCity(String pcode) {
        List<City> cityList = new ArrayList<>();
        if (database != null) {
            // pcode is bound as a selection argument rather than joined into the SQL; a code with
            // no children yields an empty list.
            Cursor cursor = database.rawQuery("select * from city where pcode=?", new String[]{pcode});
            while (cursor.moveToNext()) {
                City city = new City();
                byte[] byteName = cursor.getBlob(cursor.getColumnIndex("name"));
                try {
                    String name = new String(byteName, "gbk");
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    // Read back from the row; it equals the argument because of the where clause.
                    String pcode2 = cursor.getString(cursor.getColumnIndex("pcode"));
                    city.name = name;
                    city.code = code;
                    city.pcode = pcode2;
                    // Each city triggers its own district query keyed by the city's code.
                    city.district = obtainDistrict(code);
                    cityList.add(city);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return cityList;
    }


    /**
     * 获得城市信息
     *
     * @param pcode 获得上级的code为pcode的城市信息
     */
    public List<CityEntity> queryCity(String pcode) {
        // Flat variant of obtainCity: pcode is filled but no districts are loaded, so it runs one
        // query in total.
        List<CityEntity> cityList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery("select * from city where pcode=?", new String[]{pcode});
            while (cursor.moveToNext()) {
                CityEntity city = new CityEntity();
                byte[] byteName = cursor.getBlob(cursor.getColumnIndex("name"));
                try {
                    String name = new String(byteName, "gbk");
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String pcode2 = cursor.getString(cursor.getColumnIndex("pcode"));
                    city.name = name;
                    city.code = code;
                    city.pcode = pcode2;
                    cityList.add(city);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return cityList;
    }

    /**
     * 获得区域信息
     *
     * @param pcode 获得上级的code为pcode的区域信息
     */
    public List<District> obtainDistrict(String pcode) {
        // Leaf level with no further lookups, so each call runs exactly one query.
        List<District> districtList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery("select * from district where pcode=?", new String[]{pcode});
            while (cursor.moveToNext()) {
                District district = new District();
                byte[] byteName = cursor.getBlob(cursor.getColumnIndex("name"));
                try {
                    String name = new String(byteName, "gbk");
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String pcode2 = cursor.getString(cursor.getColumnIndex("pcode"));
                    district.name = name;
                    district.code = code;
                    district.pcode = pcode2;
                    districtList.add(district);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return districtList;
    }

    /**
     * 获得区域信息
     *
     * @param pcode 获得上级的code为pcode的区域信息
     */
    public List<CityEntity> queryDistrict(String pcode) {
        // Same rows as obtainDistrict, returned as CityEntity items.
        List<CityEntity> districtList = new ArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery("select * from district where pcode=?", new String[]{pcode});
            while (cursor.moveToNext()) {
                CityEntity district = new CityEntity();
                byte[] byteName = cursor.getBlob(cursor.getColumnIndex("name"));
                try {
                    String name = new String(byteName, "gbk");
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String pcode2 = cursor.getString(cursor.getColumnIndex("pcode"));
                    district.name = name;
                    district.code = code;
                    district.pcode = pcode2;
                    districtList.add(district);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return districtList;
    }

    /**
     * Maps entities to their names in the same order, keeping duplicates; a null list gives an
     * empty list and a null name is added as null.
     */
    public List<String> ChangeToStringList(List<CityEntity> cityNode) {
        List<String> cityList = new ArrayList<>();
        if (cityNode != null) {
            for (int i = 0; i < cityNode.size(); i++) {
                cityList.add(cityNode.get(i).name);
            }
        }
        return cityList;
    }
}
