/*
 * Stores pending uploads in the UploadTaskEntity table and rebuilds them. saveTask splits a config
 * into one row per file, each repeating the shared fields and the NetTaskParams as JSON. The
 * getTask methods fold loaded rows into a single config, taking files from every row and each
 * other field from the first row where it is non-empty. Rows are deleted by exact path or exact
 * task string, and netTaskParams2String and string2NetTaskParams form the JSON round trip for the
 * task column.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SqlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传任务管理
 */
public class UploadTaskManager implements IUploadManager{
    /**
     * Built when the class loads and never reassigned, so getInstance needs no locking and never
     * returns null.
     */
    private static UploadTaskManager uploadTaskManager = null;

    static {
        uploadTaskManager = new UploadTaskManager();
    }

    private UploadTaskManager() {

    }

    public static UploadTaskManager getInstance() {
        return uploadTaskManager;
    }

    @Override
    public boolean saveTask(UploadConfig task) {
        boolean result = true;
        try {
            // A config with no files yields no entities, so nothing is saved and the result is
            // true.
            List<UploadTaskEntity> entitylist = uploadConfig2UploadTaskEntity(task);
            //转换为UploadTaskEntity集合
            for (UploadTaskEntity entity : entitylist) {
                Select select = new Select();
                // Duplicates are detected by path alone: a file already queued under another user,
                // dir or task is not saved again.
                List<UploadTaskEntity> list = select.from(UploadTaskEntity.class).where("path=?", entity.path).execute();//判断是否已经保存过 没保存过的保存到数据库
                if (list == null || (list != null && list.size() == 0))
                    entity.save();
            }
        } catch (Exception e) {
            // The result turns false on any exception, but rows saved earlier in the loop remain,
            // since each save stands alone.
            result = false;
        } finally {
            return result;
        }
    }

    @Override
    public List<UploadConfig> getTask() {
        List<UploadConfig> uploadList = new ArrayList<>();
        Select select = new Select();
        // Rows of every user are folded into one config, so the list holds at most one entry; an
        // empty table gives an empty url and therefore an empty list.
        if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "UploadTaskEntity")) {
            List<UploadTaskEntity> taskList = select.from(UploadTaskEntity.class).execute();
            if (taskList != null) {
                UploadConfig config = uploadTaskEntity2uploadConfig(taskList);
                if (!TextUtils.isEmpty(config.getUrl()) && config.getFileList()!=null&&config.getFileList().size()>0)
                    uploadList.add(config);
            }
        }
        return uploadList;
    }
    /**
     * 不同的账号不同的任务
     */
    public List<UploadConfig> getTask(String tag,String userroleid) {
        List<UploadConfig> uploadList = new ArrayList<>();
        try{
            Select select = new Select();
            if (SqlUtils.tableIsExist(ActiveAndroid.getDatabase(), "UploadTaskEntity")) {
                // Only this role's rows are folded together, so each account sees just its own
                // pending task.
                List<UploadTaskEntity> taskList = select.from(UploadTaskEntity.class).where("userrole_id=?", userroleid).execute();
                if (taskList != null) {
                    UploadConfig config = uploadTaskEntity2uploadConfig(taskList);
                    // Missing task data or a different tag gives an empty list, and any exception
                    // here is swallowed with the same result.
                    if(config.getTask()!=null&&config.getTask().tag.equals(tag))
                        uploadList.add(config);
                }
            }

        }catch (Exception v){

        }
        return uploadList;
    }

    @Override
    public boolean deletePhotoFromDb(String path) {
        boolean result = true;
        try {
            // saveTask stores absolute paths, so the argument must be an absolute path to match
            // anything.
            ActiveAndroid.execSQL("delete from UploadTaskEntity where path=?;", new Object[]{path});

        } catch (Exception e) {
            result = false;
        } finally {
            return result;
        }
    }

    /**
     * 删除任务
     */
    public boolean deletePhotoFromDbWithTask(String task) {
        boolean result = true;
        try {
            // Matches the whole JSON text, so the caller must pass exactly what
            // netTaskParams2String produced, with the same field and parameter order.
            ActiveAndroid.execSQL("delete from UploadTaskEntity where task=?;", new Object[]{task});

        } catch (Exception e) {
            result = false;
        } finally {
            return result;
        }
    }
    private List<UploadTaskEntity> uploadConfig2UploadTaskEntity(UploadConfig task) {
        List<UploadTaskEntity> entitylist = new ArrayList<>();
        if (task != null && task.getFileList() != null) {
            if (task.getFileList().size() > 0) {
                for (File f : task.getFileList()) {
                    UploadTaskEntity entity = new UploadTaskEntity();
                    // Storing the absolute path makes duplicate detection and deletion independent
                    // of how the File was created.
                    entity.path = f.getAbsolutePath();
                    entity.dir = task.getDir();
                    entity.school_id = task.getSchool_id();
                    entity.user_id = task.getUser_id();
                    entity.userrole_id=task.getUserrole_id();
                    entity.url = task.getUrl();
                    // The same JSON is repeated in every row of the config, which lets
                    // deletePhotoFromDbWithTask drop the whole task at once.
                    entity.task=netTaskParams2String(task.getTask());
                    entitylist.add(entity);
                }
            }
        }
        return entitylist;
    }

    /**
     * Rows merge in query order: rows {path a, url empty} and {path b, url u} give files [a,b] and
     * url u. A null column counts as empty, so a later row can still fill it.
     */
    private UploadConfig uploadTaskEntity2uploadConfig(List<UploadTaskEntity> entitylist) {
        UploadConfig config = new UploadConfig();
        ArrayList<File> fileList = new ArrayList<>();
        String dir = "";
        String url = "";
        String school_id = "";
        String user_id = "";
        String userrole_id = "";
        String task="";
        for (int i = 0; i < entitylist.size(); i++) {

            UploadTaskEntity uploade = entitylist.get(i);
            // A row with an empty path adds no file but can still supply the other fields.
            if (!TextUtils.isEmpty(uploade.path)) {
                File file = new File(uploade.path);
                fileList.add(file);
            }
            if (TextUtils.isEmpty(dir))
                dir = uploade.dir;
            if (TextUtils.isEmpty(url))
                url = uploade.url;
            if (TextUtils.isEmpty(school_id))
                school_id = uploade.school_id;
            if (TextUtils.isEmpty(user_id))
                user_id = uploade.user_id;
            if (TextUtils.isEmpty(userrole_id))
                userrole_id = uploade.userrole_id;
            if (TextUtils.isEmpty(task))
                task = uploade.task;
        }
        // dir is always overwritten, so the growth default does not survive a reload; it may end
        // up empty or null.
        config.dir(dir);
        config.url(url);
        config.setSchool_id(school_id);
        config.setUser_id(user_id);
        config.setUserrole_id(userrole_id);
        config.fileList(fileList);
        NetTaskParams params= string2NetTaskParams(task);
        if(params!=null)
            config.task(params);
        return config;
    }
    /*上传任务转换为String*/
    public String netTaskParams2String(NetTaskParams params){
        JsonObject jsonObject=new JsonObject();
        JsonArray array=new JsonArray();
        if(params!=null){
            jsonObject.addProperty("url",params.url);
            jsonObject.addProperty("tag",params.tag);
        }
        if(params!=null&&params.list!=null){
            for(Map.Entry<String,String> entity:params.list.entrySet()){
                JsonObject jsonObject2=new JsonObject();
                String key=entity.getKey();
                String value=entity.getValue();
                jsonObject2.addProperty("key",key);
                jsonObject2.addProperty("value",value);
                array.add(jsonObject2);
            }
            // An empty map writes no params key, so it reads back as a null list rather than an
            // empty one.
            if(params.list.size()>0)
                jsonObject.add("params",array);
        }
        return jsonObject.toString();
    }
    /**
     * Returns null for null or empty input; otherwise url and tag are read through GUtils with
     * empty-string defaults. Parameters are rebuilt in array order, and a repeated key keeps its
     * last value.
     */
    private NetTaskParams string2NetTaskParams(String json){
        NetTaskParams params=null;
        if(!TextUtils.isEmpty(json)){
            params=new NetTaskParams();
            LinkedHashMap<String,String> paramsLink=new LinkedHashMap<>();
            JsonObject jsonObject= GUtils.fromJson(json,JsonObject.class);
            params.url=GUtils.getString(jsonObject,"url","");
            params.tag=GUtils.getString(jsonObject,"tag","");
            JsonArray array=GUtils.getAsJsonArray(jsonObject,"params");
            if(array!=null){
                for(int i=0;i<array.size();i++){
                    JsonObject jsons=array.get(i).getAsJsonObject();
                    String key=GUtils.getString(jsons,"key","");
                    String value=GUtils.getString(jsons,"value","");
                    paramsLink.put(key,value);
                }
                params.list=paramsLink;
            }

        }
        return params;
    }
}
