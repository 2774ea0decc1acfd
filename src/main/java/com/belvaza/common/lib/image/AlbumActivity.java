/*
 * Lets the user pick up to a set number of album images or videos and returns their paths to the
 * caller. onCreate reads the limit from the "count" extra, wires the views, and once storage
 * permission is held calls loadAlbums, which fills the grid with the first folder and builds the
 * dropdown folder list. Grid check callbacks add to or remove from the shared selectedFiles list,
 * which drives the numbered badges, the "完成(n/max)" label and the dimming of the preview and
 * complete buttons. Preview opens GalleryActivity; when a result with request code 0 returns, the
 * grid and counter are refreshed, and on RESULT_OK confirmSelection puts the paths in the "data"
 * extra and finishes. The camera button bypasses the grid and finishes with the captured paths
 * directly.
 */
package com.belvaza.common.lib.image;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaza.common.lib.R;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;
import com.belvaza.common.lib.statusbar.Logger2;
import com.belvaza.common.lib.permissions.utils.PermissionDialog;
import com.belvaza.common.lib.permissions.utils.PermissionResultListener;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class AlbumActivity extends AppCompatActivity {

    /**
     * Log tag used when finishWithResult logs each returned path.
     */
    private static final String TAG = AlbumActivity.class.getSimpleName();

    private GridView gridView;
    private ListView folderListView;
    /**
     * Created only in loadFolderList, so it stays null until albums have loaded; the folder list
     * click handler depends on it.
     */
    private AlbumFolderAdapter folderAdapter;

    /**
     * Built in loadAlbums, which runs only after storage permission is held.
     */
    private AlbumLoader albumLoader;
    private AlbumGridAdapter imageAdapter;

    private TextView titleText;
    private TextView previewButton;
    private TextView completeButton;
    private ImageView folderStatusIcon;
    private View folderShade;

    /**
     * Folder whose files fill the grid; grid clicks index into its files list, so showFolder must
     * set it before the grid has any items.
     */
    private AlbumFolder currentFolder;
    /**
     * Created during construction on the main thread, so delayed runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    // 状态变量
    private boolean animating = false;
    /**
     * Kept in pick order: a file's index plus one is the number shown on its badge, and the paths
     * are returned in this order.
     */
    private List<AlbumFile> selectedFiles = new ArrayList<>();
    /**
     * Overwritten in onCreate from the "count" extra, falling back to 9 when the extra is absent.
     */
    private int maxCount = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_album);
        StatusBarUtils2.setDefaultStatusBar(this);
        // For example, start(activity, 3, req) stores count=3, so the fourth check attempt only
        // shows a toast.
        maxCount = getIntent().getIntExtra("count", 9);
        initViews();
        // Runs before any loading so the button reads "完成(0/9)" and both buttons start dimmed.
        updateSelectionCount();
        if (PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadAlbums();
        } else {
            // Below JELLY_BEAN with no permission held, nothing is requested or loaded and the
            // grid stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PermissionsUtil.requestPermission(this, PermissionDialog.TYPE_STORAGE, "示例应用需要读取图片", new PermissionResultListener() {
                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        // Denial closes the picker without setting a result.
                        finish();
                    }

                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        loadAlbums();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void initViews() {
        folderShade = findViewById(R.id.view_folders_shade);
        gridView = findViewById(R.id.gv_files);
        folderListView = findViewById(R.id.lv_folders);

        LinearLayout titleLayout = findViewById(R.id.layout_title);
        titleText = findViewById(R.id.tv_title);
        TextView cancelButton = findViewById(R.id.btn_cancel);
        TextView cameraButton = findViewById(R.id.btn_camera);
        previewButton = findViewById(R.id.btn_preview);
        folderStatusIcon = findViewById(R.id.iv_folder_status);
        completeButton = findViewById(R.id.btn_complete);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewSelected();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        folderShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes currentFolder.files because showFolder filled the grid adapter
                // from that same list.
                if (imageAdapter.getCount() > 0) {
                    openPreview(currentFolder.files, position);
                }
            }
        });

        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the chosen folder and swaps the grid at once, then closes the list
                // 300 ms later so the new highlight is seen before the list slides away.
                folderAdapter.setSelectedPosition(position);
                folderAdapter.notifyDataSetChanged();
                showFolder(folderAdapter.getItem(position));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleFolderList();
                    }
                }, 300);
            }
        });

        imageAdapter = new AlbumGridAdapter(this);
        imageAdapter.setOnItemCheckListener(new AlbumGridAdapter.OnItemCheckListener() {
            @Override
            public void onCheckedChanged(View itemLayout, AlbumFile af, boolean checked) {
                // At the limit the toast is the only effect: af.checked is left unchanged and
                // nothing is added.
                if (checked) {
                    // 检查是否超过了最大数量
                    if (selectedFiles.size() >= maxCount) {
                        showToast("最多选中 " + maxCount + " 项");
                    } else {
                        af.checked = true;
                        selectedFiles.add(af);
                        imageAdapter.notifyDataSetChanged();
                        updateSelectionCount();

                        // 添加弹跳动画
                        View selectedIcon = ((ViewGroup) itemLayout).getChildAt(0);

                        // Bounce: both axes scale together from 0.8 to 1.2 and back to 1 over 300
                        // ms, slowing toward the end.
                        AnimatorSet as = new AnimatorSet();
                        ObjectAnimator oaiX = ObjectAnimator.ofFloat(selectedIcon, "scaleX", 0.8f, 1.2f, 1f);
                        ObjectAnimator oaiY = ObjectAnimator.ofFloat(selectedIcon, "scaleY", 0.8f, 1.2f, 1f);
                        as.setDuration(300);
                        as.setInterpolator(new DecelerateInterpolator());
                        as.play(oaiX).with(oaiY);
                        as.start();
                    }
                } else {
                    af.checked = false;
                    // Later entries shift down one place, so their badges renumber; removing the
                    // second of three makes the third show 2.
                    selectedFiles.remove(af);
                    imageAdapter.notifyDataSetChanged();
                    updateSelectionCount();
                }
            }
        });
        imageAdapter.setSelectionIndexProvider(new AlbumGridAdapter.SelectionIndexProvider() {
            @Override
            public int getSelectionIndex(AlbumFile file) {
                // Returns the 1-based pick position; a file not in the list gives indexOf -1 plus
                // 1 = 0, which AlbumFileListItem.setChecked treats as unchecked.
                return selectedFiles.indexOf(file) + 1;
            }
        });

        gridView.setAdapter(imageAdapter);
    }

    private void updateSelectionCount() {
        int count = selectedFiles.size();
        // For example, 2 picked with a limit of 9 gives "完成(2/9)".
        completeButton.setText(String.format("完成(%s/%s)", count, maxCount));

        // 当没有选中任何图片的时候，预览和完成按钮为不可用状态
        if (count > 0) {
            previewButton.setAlpha(1.0f);
            completeButton.setAlpha(1.0f);
        } else {
            // Dimming is visual only; clicks still reach previewSelected and confirmSelection,
            // which return early when nothing is selected.
            previewButton.setAlpha(0.4f);
            completeButton.setAlpha(0.4f);
        }
    }

    /**
     * 加载文件夹列表
     */
    private void loadFolderList() {
        // A fresh adapter is built on each call and replaces the previous one on the list.
        folderAdapter = new AlbumFolderAdapter(this);
        List<AlbumFolder> fs = albumLoader.getFolders();
        folderAdapter.addAll(fs);
        folderListView.setAdapter(folderAdapter);
    }

    /**
     * 显示指定文件夹中的图片
     */
    private void showFolder(AlbumFolder folder) {
        this.currentFolder = folder;
        titleText.setText(folder.name);

        // Clearing before adding keeps files from the previously shown folder out of the grid.
        imageAdapter.clear();
        imageAdapter.addAll(folder.files);

        gridView.setAdapter(imageAdapter);
    }

    /**
     * 加载图片和文件夹
     */
    private void loadAlbums() {
        albumLoader = new AlbumLoader(this);
        albumLoader.load();

        // The first folder from the loader is shown by default; get(0) requires the loader to
        // return at least one folder.
        showFolder(albumLoader.getFolders().get(0));
        // Runs after showFolder, so the grid is already filled when the folder list is attached.
        loadFolderList();
    }

    private void openPreview(List<AlbumFile> afs, int currentIndex) {
        // Passes the list to browse together with the current selection and limit.
        GalleryActivity.start(this, afs, selectedFiles, maxCount, currentIndex, 0);
    }

    public void previewSelected() {
        if (selectedFiles.size() == 0) return;

        // The list to browse is built as a new ArrayList, so it is a separate list object from
        // selectedFiles.
        List<AlbumFile> list = new ArrayList<>();
        list.addAll(selectedFiles);
        openPreview(list, 0);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void confirmSelection() {
        final int count = selectedFiles.size();

        if (count == 0) return;

        // Paths follow pick order, matching the badge numbers.
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            paths[i] = selectedFiles.get(i).path;
        }
        finishWithResult(paths);
    }

    public void finishWithResult(String[] selectedPaths) {
        // A null array returns without setting a result or finishing.
        if (selectedPaths == null) {
            return;
        }
        for (String path : selectedPaths) {
            Logger2.infoWithTag(TAG, "selected image :" + path);

        }
        Intent intent = new Intent();
        // The caller reads the chosen paths from the "data" extra as a String array.
        intent.putExtra("data", selectedPaths);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    public void toggleFolderList() {
        // Taps during a running slide are ignored so two animations never overlap on the same
        // views.
        if (animating) return;

        final int folderListHeight = getResources().getDimensionPixelSize(R.dimen.image_folder_list_height);

        if (folderShade.getVisibility() == View.VISIBLE) {
            // 隐藏文件夹列表
            folderStatusIcon.setImageResource(R.drawable.image_arrow_down);
            ObjectAnimator shadeAnimator = ObjectAnimator.ofFloat(folderShade, "alpha", 1.0f, 0.0f);
            // Slides the list from its resting place to getTop() minus its height; with top 100 px
            // and height 400 px it ends at translationY -300.
            ObjectAnimator listAnimator = ObjectAnimator.ofFloat(folderListView, "translationY", 0, folderListView.getTop() - folderListHeight);

            shadeAnimator.setDuration(300);
            listAnimator.setDuration(300);
            // animating is set in onAnimationStart rather than here, so it becomes true once the
            // animator actually starts.
            listAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // 动画开始
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束
                    animating = false;
                    // The views are hidden only after the slide ends, so the exit animation stays
                    // visible.
                    folderShade.setVisibility(View.GONE);
                    folderListView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            listAnimator.start();
            shadeAnimator.start();

        } else {
            // 显示文件夹列表
            folderStatusIcon.setImageResource(R.drawable.image_arrow_up);
            ObjectAnimator shadeAnimator = ObjectAnimator.ofFloat(folderShade, "alpha", 0.0f, 1.0f);
            // Mirrors the hide path: starts at getTop() minus the list height and slides down to
            // 0.
            ObjectAnimator listAnimator = ObjectAnimator.ofFloat(folderListView, "translationY", folderListView.getTop() - folderListHeight, 0);

            shadeAnimator.setDuration(300);
            listAnimator.setDuration(300);
            listAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;

                    // Made visible at the start so the slide-in and fade-in can be seen.
                    folderShade.setVisibility(View.VISIBLE);
                    folderListView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            listAnimator.start();
            shadeAnimator.start();
        }
    }

    public void takePhoto() {
        // Camera results finish the picker directly; the grid selection and maxCount play no part.
        ImagePicker.with(this).camera().setCallback(new ImagePicker.ImagePickCallback() {
            @Override
            public void cancel() {
                showToast("取消拍照");
            }

            @Override
            public void choose(String[] selectedPaths) {
                finishWithResult(selectedPaths);
            }
        }).start();
    }

    /**
     * maxCount travels in the "count" extra that onCreate reads; results come back to the caller
     * under requestCode.
     */
    public static void start(Activity activity, int maxCount, int requestCode) {
        Intent starter = new Intent(activity, AlbumActivity.class);
        starter.putExtra("count", maxCount);
        activity.startActivityForResult(starter, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 0 refresh badges and the counter from selectedFiles; RESULT_OK
        // then returns the current selection, and confirmSelection does nothing if that selection
        // is empty.
        if (requestCode == 0) {
            imageAdapter.notifyDataSetChanged();
            updateSelectionCount();
            if (resultCode == RESULT_OK) {
                confirmSelection();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list; only when it is hidden does it leave the screen.
        if (folderShade.getVisibility() == View.VISIBLE) {
            toggleFolderList();
        } else {
            super.onBackPressed();
        }
    }
}
