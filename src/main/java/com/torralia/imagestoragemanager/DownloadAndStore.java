package com.torralia.imagestoragemanager;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images off the main thread and saves each one to a private app directory. The saved
 * paths are then handed to onResult on the main thread.
 */
public abstract class DownloadAndStore extends AsyncTask<String, Integer, String[]> {

    /*
    * saveToPath is the name of the directory the downloaded images are stored in , give a
    * different one for every group of downloads so their paths don't mix
    * */
    private String mSaveToPath;
    private Context mContext;

    /*
    *
    * @mContext -> the context of the screen
    * @mSaveToPath -> the name of the directory the downloaded images are stored in
    *
    * */
    public DownloadAndStore(Context context  , String saveToPath){
        mContext = context;
        mSaveToPath = saveToPath;
    }

    @Override
    protected String[] doInBackground(String... urls) {

        // One slot per URL, in the same order. A slot stays null when that download throws
        // IOException or its image cannot be saved.
        String[] pathes = new String[urls.length];

        for(int i =0 ; i< urls.length ;i++){

            HttpURLConnection conn = null;
            try {
                URL myFileUrl = new URL(urls[i]);
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(myFileUrl.openConnection());
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                /*directory path of the stored image*/
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // The loop index names the file, so a later run into the same directory overwrites
                // files by position. Every filled slot holds the same directory path.
                String path = this.saveToInternalStorage(bitmap ,mSaveToPath , i  ,  mContext);
                pathes[i] = path;

            } catch (IOException e) {
            } finally {
                if (conn != null) conn.disconnect();
            }

        }

        return pathes;

    }

    @Override
    protected void onPostExecute(String[] pathes) {

        // onPostExecute runs on the main thread, so onResult may touch views.
        onResult(pathes);

    }

    public abstract void onResult(String[] result);

    //TO WRITE A BITMAP INTO A FILE IN INTERNAL STORAGE
    private static String saveToInternalStorage(Bitmap bitmapImage , String name , int index , Context context){

        // Returns the directory path, not the file path. The file inside is "<index>.jpg". getDir
        // creates the directory when it is missing.
        ContextWrapper cw = new ContextWrapper(context);
        // path to /data/data/yourapp/app_<name>
        File directory = cw.getDir(name, Context.MODE_PRIVATE);

        // File named by its index
        File mypath=new File(directory,index +".jpg");


        // The stream is closed in finally, so a failed compress still releases the file. An error,
        // e.g. no image decoded (null), is printed and gives null instead of the path.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

}
