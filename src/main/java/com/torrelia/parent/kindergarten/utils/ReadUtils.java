/*
 * Reads the asset ff.txt line by line and turns each non-empty line into an IMUser whose user and
 * pw fields are both set to that line.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadUtils {
    public static List<IMUser> readUser(Context context){
        List<IMUser> ls = new ArrayList<IMUser>();

        try {
            InputStream in = context.getAssets().open("ff.txt");

            BufferedInputStream bis = new BufferedInputStream(in);


            DataInputStream di = new DataInputStream(bis);

            String s = null;
            // The loop ends when readLine returns null at the end of the stream, and empty lines
            // are skipped; an IOException stops reading and returns the users gathered so far.
            do {
                s = di.readLine();
                if (!TextUtils.isEmpty(s)) {
                    IMUser u = new IMUser();
                    u.user = s;
                    u.pw = s;
                    ls.add(u);
                }
            }while (s != null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ls;
    }
}
