/*
 * Builds the list of photo albums on the device and hands a tapped album's photos to the host
 * activity. A background task first fills ThumbnailCache with thumbnail file uris keyed by image
 * id. It then walks all external images newest first and groups them by bucket name into AlbumInfo
 * entries, each holding its PhotoInfo list and using its newest image as cover. Only when the task
 * finishes does onPostExecute hide the loading view and attach a PhotoFolderAdapter over the
 * shared albums list, which the click listener also reads by position.
 */
package com.beldatix.app.comp.photoselect;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldatix.mobile.app.ui.photo.pojo.AlbumInfo;
import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;
import com.beldatix.mobile.app.ui.photo.selector.ThumbnailCache;
import com.belvaza.enterprise.standard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoFolderFragment extends Fragment {

    private PhotoFolderAdapter adapter;
    private LinearLayout loadingLayout;
    private ListView listView;

    private ContentResolver resolver;
    private OnPageLodingClickListener listener;

    /**
     * Created once per fragment instance; an AsyncTask can be executed only once, so a second
     * execute on this instance throws IllegalStateException.
     */
    private ImageAsyncTask asyncTask;
    /**
     * Filled by the background task and read by the adapter and the click listener; its order is
     * the order in which each album's newest image is met.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    public PhotoFolderFragment() {
        asyncTask = new ImageAsyncTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photofolder, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.listView = (ListView) getView().findViewById(R.id.listView);
        this.loadingLayout = (LinearLayout) getView().findViewById(R.id.loadingLay);

        // Must be set before the task starts, because doInBackground queries through it.
        resolver = getActivity().getContentResolver();

        albums.clear();

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes albums directly, matching the adapter built over the same
                // list.
                listener.showPhotos(albums.get(position).getList());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnPageLodingClickListener, or this cast throws
        // ClassCastException.
        if(listener == null){
            listener = (OnPageLodingClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private class ImageAsyncTask extends AsyncTask<Void,Void,Object> {

        @Override
        protected Object doInBackground(Void... params) {
            ThumbnailCache.clear();

            // Cache the thumbnail uri of each image id
            String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Media.DATA };
            Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                do {
                    int image_id = cursor.getInt(image_idColumn);
                    String path_file = cursor.getString(dataColumn);
                    String fileUri= "file://" + path_file;
                    ThumbnailCache.put(image_id,fileUri);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Queries all columns, sorted by modification time newest first, so the first image
            // met for each bucket is its most recent one.
            Cursor imagecursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            // Group the images into albums by bucket name
            HashMap<String,AlbumInfo> dirList = new HashMap<String,AlbumInfo>();

            if (imagecursor != null && imagecursor.moveToFirst()) {
                int image_id;
                String name_album;
                String path_file;
                String fileUri;
                AlbumInfo imageItem=null;
                PhotoInfo item = null;
                int image_idColumn = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                // The Audio constant names the same shared _data column as the image one, so this
                // still reads the image file path.
                int dataColumn = imagecursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int name_albumColumn = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

                do {
                    image_id = imagecursor.getInt(image_idColumn);
                    path_file = imagecursor.getString(dataColumn);
                    name_album = imagecursor.getString(name_albumColumn);
                    int index = 0;
                    List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                    // An album already seen gets the photo appended. Its entry is taken out of
                    // dirList and put back, and written into albums at its index; since it is the
                    // same object, only its list grows.
                    if(dirList.containsKey(name_album)){
                        imageItem = dirList.remove(name_album);
                        if(albums.contains(imageItem)){
                            index = albums.indexOf(imageItem);
                        }
                        item = new PhotoInfo();
                        item.setImage_id(image_id);
                        fileUri= "file://" + path_file;

                        item.setPath_file(fileUri);
                        item.setPath_absolute(path_file);
                        imageItem.getList().add(item);
                        albums.set(index,imageItem);
                        dirList.put(name_album,imageItem);
                    }else{
                        // The first image of a bucket creates the album, which takes that image's
                        // id and paths as its cover and starts its list. Example: newest-first A
                        // in Camera, B in Screenshots, C in Camera gives Camera [A, C] then
                        // Screenshots [B], with Camera covered by A.
                        imageItem = new AlbumInfo();

                        list.clear();
                        item = new PhotoInfo();
                        item.setImage_id(image_id);
                        fileUri= "file://" + path_file;
                        item.setPath_file(fileUri);
                        item.setPath_absolute(path_file);
                        list.add(item);
                        imageItem.setImage_id(image_id);
                        fileUri= "file://" + path_file;
                        imageItem.setPath_file(fileUri);
                        imageItem.setPath_absolute(path_file);
                        imageItem.setName_album(name_album);
                        imageItem.setList(list);
                        albums.add(imageItem);
                        dirList.put(name_album,imageItem);
                    }

                } while (imagecursor.moveToNext());
            }
            if (imagecursor != null) {
                imagecursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loadingLayout.setVisibility(View.GONE);
            // The fragment may have been detached while the scan ran; then no adapter is built,
            // though the loading view is still hidden.
            if(getActivity() != null){
                adapter = new PhotoFolderAdapter(getActivity(), albums);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Implemented by the host activity to show the photos of the album the user tapped.
     */
    public interface OnPageLodingClickListener{
        void showPhotos(List<PhotoInfo> list);
    }
}
