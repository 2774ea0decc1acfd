/*
 * Shows one album's photos in a grid and lets the user mark them up to a limit, keeping a running
 * selected count. The arguments give count (the number already selected before this screen),
 * maxSize (the overall limit) and the photo list. The running count starts at count and changes
 * with each tap or with the states returned from preview. After each change the host
 * PhotoSelectorActivity's bottom bar is enabled only when the count is above zero, and the
 * listener receives the whole photo list.
 */
package com.beldatix.app.comp.photoselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.beldatix.mobile.app.ui.photo.pojo.PhotoInfo;
import com.beldatix.mobile.app.ui.photo.selector.PhotoSerializable;
import com.belvaza.enterprise.standard.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends Fragment implements View.OnClickListener {

    private GridView gridView;
    private List<PhotoInfo> photos;
    private OnPhotoSelectClickListener listener;
    private PhotoAdapter adapter;
    private int count;
    private ArrayList<String> selectedPaths;
    private int maxSize;
    /**
     * This running total includes the count argument, so the limit check compares it against
     * maxSize as a whole.
     */
    private int selectedCount = 0;
    private PhotoSelectorActivity selectorActivity;


    public PhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photoselect, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.gridView = (GridView) getView().findViewById(R.id.gridview);
        Bundle bundle = getArguments();
        count = bundle.getInt("count");
        maxSize = bundle.getInt("maxSize");
        PhotoSerializable s = (PhotoSerializable)bundle.getSerializable("list");
        // The PhotoInfo entries go into a fresh list that the adapter holds by reference, so
        // choose flags set here show on the next draw.
        photos = new ArrayList<>();
        photos.addAll(s.getList());
        selectedCount+=count;
        adapter = new PhotoAdapter(getActivity(), photos,gridView);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a chosen photo unchooses it; otherwise the photo is chosen only while
                // the total is under maxSize. Example: count 2 and maxSize 9 start the total at 2,
                // and seven taps reach 9. The next tap on an unchosen photo then shows a toast
                // giving 9 - 2 = 7 as the allowed number.
                if(photos.get(position).isChoose() && selectedCount >=1){
                    photos.get(position).setChoose(false);
                    selectedCount--;
                }else{
                    if(selectedCount < maxSize){
                        photos.get(position).setChoose(true);
                        selectedCount++;
                    }else{
                        Toast.makeText(getActivity(),"最多选择"+(maxSize-count)+"张图片！",Toast.LENGTH_SHORT).show();
                    }
                }
                if(selectorActivity != null){
                    if(selectedCount == 0){
                        selectorActivity.setBottomEnabled(false);
                    }else{
                        selectorActivity.setBottomEnabled(true);
                    }
                }
                // Only the tapped cell is redrawn; it is on screen because it was just tapped,
                // which refreshSelectState needs.
                adapter.refreshSelectState(position);
                listener.onPhotosChanged(photos);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PREVIEW with BUNDLE_PHOTO_DATA brings back choose states. They are matched to
        // this grid by absolute path.
        if (requestCode == PhotoSelectorActivity.REQUEST_PREVIEW && data != null && data.hasExtra("BUNDLE_PHOTO_DATA")) {
            ArrayList<PhotoInfo> list = (ArrayList<PhotoInfo>) data.getSerializableExtra("BUNDLE_PHOTO_DATA");
            if (list != null) {
                // Recounted from count over this grid's photos that are chosen in the returned
                // list.
                selectedCount = count;
                // Each grid photo is reset, then takes the choose state of any returned entry with
                // the same absolute path, adding one to the total per chosen match. Example: count
                // 1 and two chosen matches give 3. An empty returned list leaves every photo
                // unchosen and the total at count.
                for(int i=0;i<photos.size();i++){
                    PhotoInfo pItem = photos.get(i);
                    pItem.setChoose(false);
                    if(list.size()>0){
                        for(int j=0;j<list.size();j++){
                            PhotoInfo bItem = list.get(j);

                            if(pItem.getPath_absolute().equals(bItem.getPath_absolute())){
                                pItem.setChoose(bItem.isChoose());
                                if(bItem.isChoose()){
                                    selectedCount++;
                                }
                            }
                        }
                    }else{
                        pItem.setChoose(false);
                    }
                }
                if(selectorActivity != null){
                    if(selectedCount == 0){
                        selectorActivity.setBottomEnabled(false);
                    }else{
                        selectorActivity.setBottomEnabled(true);
                    }
                }
                // Forces the grid to redraw, since any number of choose flags may have changed.
                adapter.notifyDataSetInvalidated();
                listener.onPhotosChanged(photos);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(listener == null){
            // The host must implement OnPhotoSelectClickListener, or the cast throws
            // ClassCastException.
            listener = (OnPhotoSelectClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must also be a PhotoSelectorActivity; getActivity is already set here because
        // onAttach runs before onCreate.
        selectorActivity = (PhotoSelectorActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void reset() {
    }

    /**
     * Implemented by the host to receive the full photo list, with its current choose flags, after
     * every change.
     */
    public interface OnPhotoSelectClickListener{
        void onPhotosChanged(List<PhotoInfo> list);
    }
}
