/*
 * Builds and shows modal popups in one reusable Dialog: each show method inflates a layout, fills
 * its texts, wires its buttons and then calls show(). Buttons wired to this class go through
 * onClick, which dismisses the dialog and reports true for ok or false for cancel to the
 * ResultListener stored by the latest show call. The two image galleries page prebuilt views
 * through PageAdapter; the deletable one keeps its page list and adapter in fields so that its
 * delete handler can shrink them. Static helpers write a bitmap as JPEG files to external storage
 * and register it with the media store.
 */
package com.brivalio.hdsec.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoView;

/**
 * One instance holds one content view at a time, so each show call replaces the previous layout
 * and listener on the same object.
 */
public class HdsecDialog extends Dialog implements View.OnClickListener {

    /**
     * Replaced by each show method that takes a ResultListener and read only in onClick; when
     * null, ok and cancel just dismiss.
     */
    private ResultListener resultListener;
    /**
     * Set only by showImageGalleryWithDelete and called with the pager index before that page is
     * removed.
     */
    private DeleteListener deleteListener;
    /**
     * Kept apart from getContext(), which returns the themed wrapper the Dialog builds; layouts
     * are inflated from this field, and the galleries cast it to BaseActivity.
     */
    Context context;

    /**
     * Receives true when the ok button was pressed and false for cancel.
     */
    public interface ResultListener {
        void onClick(boolean result);
    }

    /**
     * res is the zero-based index of the page being deleted, taken before it leaves the list.
     */
    public interface DeleteListener {
        void onDelete(int res);
    }

    /**
     * The three values are the raw texts of the quantity, phone and remark fields; they are
     * checked only in question mode.
     */
    public interface SubmitListener {
        void onSubmit(String count, String mobile, String remark);
    }

    /**
     * Receives the id of every view routed through onClick, including ids that are neither ok nor
     * cancel.
     */
    public interface ButtonClickListener {
        void onClick(int id);
    }

    private ButtonClickListener clickListener;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the dialog; a message with what 201 is logged and all others are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    LogUtil.logInfo(getClass(), "click");
                    break;
            }
        }
    };

    /**
     * Every view that a show method wires with this reaches here, so the general click listener
     * runs first and then ok or cancel are turned into a result.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v.getId());
        }
        switch (v.getId()) {
            case R.id.ok:
                // The dialog is dismissed before the callback, so a callback that calls a show
                // method on this same instance shows its new content rather than having it closed.
                dismiss();
                if (resultListener != null) {
                    resultListener.onClick(true);
                }
                break;
            case R.id.cancel:
                dismiss();
                if (resultListener != null) {
                    resultListener.onClick(false);
                }
                break;
        }
    }

    /**
     * Uses the HdsecDialog style as the default theme.
     */
    public HdsecDialog(Context context) {
        super(context, R.style.HdsecDialog);
        this.context = context;
    }

    public HdsecDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Registering a dismiss listener also sets the window alpha to 0 when the dialog is dismissed.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        // Wrapping the listener means the alpha reset runs even when the caller passes null.
        super.setOnDismissListener(dialog -> {
            setWindowAlpha(0f);
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
    }

    /**
     * Skips showing when the owning activity is finishing, so no window is attached to an activity
     * that is going away.
     */
    @Override
    public void show() {
        // getContext() may be a theme wrapper rather than the Activity itself, which is why the
        // stored context is checked as well below.
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }

        if (null != context && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        super.show();
    }

    /**
     * Two-button dialog with caller-supplied labels; the body text is left-aligned, unlike the
     * layout's own alignment.
     */
    public void showTwoButtonDialog(String title, String msg, String okButtonText, String cancelButtonText, final ResultListener resultListener) {


        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_twobtn, null);

        Button ok = rl_main_bg.findViewById(R.id.ok);
        ok.setText(okButtonText);
        ok.setOnClickListener(this);

        Button cancel = rl_main_bg.findViewById(R.id.cancel);
        cancel.setText(cancelButtonText);
        cancel.setOnClickListener(this);

        TextView tvtitle = rl_main_bg.findViewById(R.id.tv_title);
        tvtitle.setText(title);

        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setGravity(Gravity.LEFT);

        // Not cancelable, so the back key does nothing and only the two buttons, through onClick,
        // can close it and report a result.
        setCancelable(false);

        // Replaces any content set by an earlier show call; MATCH_PARENT lets the inflated layout
        // fill the dialog window.
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * Same two-button layout as above, but the button labels stay as the layout defines them.
     */
    public void showConfirmDialog(String title, String msg, final ResultListener resultListener) {
        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_twobtn, null);
        rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);

        rl_main_bg.findViewById(R.id.cancel).setOnClickListener(this);
        ((TextView) rl_main_bg.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);
        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();

    }

    /**
     * Same as showCancelableDialog with cancel false, so the back key cannot close it.
     */
    public void showDialogWithButtons(String title, String msg, String okButtonText,
                                      String cancelButtonText, final ResultListener resultListener) {
        showCancelableDialog(title, msg, okButtonText, cancelButtonText, resultListener, false);

    }

    /**
     * When cancel is true the back key closes the dialog without going through onClick, so the
     * ResultListener is not called in that case.
     */
    public void showCancelableDialog(String title, String msg, String okButtonText,
                                     String cancelButtonText, final ResultListener resultListener, boolean cancel) {

        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_twobtn, null);

        Button ok = rl_main_bg.findViewById(R.id.ok);
        ok.setText(okButtonText);
        ok.setOnClickListener(this);

        Button cancel1 = rl_main_bg.findViewById(R.id.cancel);
        cancel1.setText(cancelButtonText);
        cancel1.setOnClickListener(this);

        TextView tvtitle = rl_main_bg.findViewById(R.id.tv_title);
        tvtitle.setText(title);

        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);

        setCancelable(cancel);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * @param title
     * @param msg
     * @param resultListener
     * @param layoutId       自定义布局
     */
    public void showCustomLayoutDialog(String title, String msg, final ResultListener resultListener, int layoutId, String buttonText) {


        // The custom layout must contain views with ids ok, tv_title and tv_content; only ok is
        // wired, so the listener can only receive true; a null buttonText keeps the layout's own
        // label.
        this.resultListener = resultListener;

        View rl_main_bg = LayoutInflater.from(context).inflate(layoutId, null);

        // The local named cancel holds the ok button of the custom layout.
        Button cancel = rl_main_bg.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        if (buttonText != null) {
            cancel.setText(buttonText);
        }

        TextView tvtitle = rl_main_bg.findViewById(R.id.tv_title);
        tvtitle.setText(title);

        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);

        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();

    }

    /**
     * With showCancelButton false the cancel view is GONE, so the dialog can only report true.
     */
    public void showOptionalCancelDialog(String title, String msg, final ResultListener resultListener, boolean showCancelButton) {
        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_twobtn, null);
        rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);
        // Either branch leaves the cancel view consistent: wired when shown, removed from layout
        // when hidden.
        if (showCancelButton) {
            rl_main_bg.findViewById(R.id.cancel).setOnClickListener(this);
        } else {
            rl_main_bg.findViewById(R.id.cancel).setVisibility(View.GONE);
        }

        ((TextView) rl_main_bg.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);
        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * Takes a CharSequence so styled text can be shown; the info layout wires only ok, so the
     * listener always receives true.
     */
    public void showMessageDialog(String title, CharSequence msg, final ResultListener resultListener) {
        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_info, null);
        rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);


        ((TextView) rl_main_bg.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setGravity(Gravity.CENTER);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);
        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * Like showMessageDialog but with a plain String body and a caller-supplied ok label.
     */
    public void showCenteredDialog(String title, String msg, String ok, final ResultListener resultListener) {
        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_info, null);
        rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);

        ((TextView) rl_main_bg.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setGravity(Gravity.CENTER);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);
        ((Button) rl_main_bg.findViewById(R.id.ok)).setText(ok);
        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * 显示 详细列表
     *
     * @param title
     * @param msg
     * @param date
     * @param resultListener
     */
    public void showDetailListDialog(String title, String msg, List<String[]> date, final ResultListener resultListener) {
        // Each entry of date must be non-null and have at least two elements: [0] fills
        // info_detail_paper and [1] fills info_detail_pass and is also the number dialed by that
        // row's call button.
        this.resultListener = resultListener;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View rl_main_bg = layoutInflater.inflate(R.layout.hdsec_dialog_info, null);
        rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);

        ((TextView) rl_main_bg.findViewById(R.id.tv_title)).setText(title);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setGravity(Gravity.LEFT);
        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(msg);

        LinearLayout details = rl_main_bg.findViewById(R.id.ll_info_details);
        // Clears any children the layout defines for the list, so only the rows built below are
        // shown; an empty date list leaves the area empty.
        details.removeAllViews();

        for (int i = 0, length = date.size(); i < length; i++) {
            View dt = layoutInflater.inflate(R.layout.hdsec_dialog_detail_item, null);
            ((TextView) dt.findViewById(R.id.info_detail_paper)).setText(date.get(i)[0]);
            ((TextView) dt.findViewById(R.id.info_detail_pass)).setText(date.get(i)[1]);
            details.addView(dt);
            // The number travels on the view tag so that the single shared tagClickListener can
            // serve every row.
            dt.findViewById(R.id.tv_callPhone).setTag(date.get(i)[1]);
            dt.findViewById(R.id.tv_callPhone).setOnClickListener(tagClickListener);
        }

        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * Shared by all detail rows; string concatenation turns the tag into the text passed to
     * CommonUtils.dialPhone.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtils.dialPhone((v.getTag() + ""));
        }

    };

    /**
     * 显示大图预览
     *
     * @param imgUrl
     * @param currentItem
     */
    public void showImageGallery(List<String> imgUrl, int currentItem, boolean isFile) {

        if (currentItem == -1)
            currentItem = 0;
        final View pictureView = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_picture, null);
        final List<View> pageViews = new ArrayList<View>();
        pictureView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        // Deletion is not offered in this gallery, so the delete control is removed from the
        // layout.
        pictureView.findViewById(R.id.ll_deletePage).setVisibility(View.GONE);
        pictureView.findViewById(R.id.iv_backPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int len = imgUrl.size();
        for (int i = 0; i < len; i++) {
            View layout = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_image, null);
            PhotoView imageView = layout.findViewById(R.id.iv_page);
            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The save prompt is a second HdsecDialog, so its result does not touch this
                    // dialog's listener.
                    HdsecDialog dialog = new HdsecDialog(getContext());
                    dialog.showDialogWithButtons("提示", "是否保存到相册？", "保存", "取消", result -> {
                        if (result) {
                            // The index is read from the pager when the save is confirmed rather
                            // than captured from the loop variable, so it names the page on screen
                            // at that moment.
                            int position = ((ViewPager) pictureView.findViewById(R.id.myPager)).getCurrentItem();
                            Glide.with(getContext()).asBitmap().load(CommonUtils.prependServerUrl(isFile ? "file:///" + imgUrl.get(position) : imgUrl.get(position))).into(new SaveBitmapTarget(HdsecDialog.this));
                        }
                    });
                    return true;
                }
            });
            // Both the file form and the plain form are built; isFile picks which one is loaded.
            String imageUrlLocal = "file:///" + imgUrl.get(i);
            String imageUrlServer =imgUrl.get(i);
            Glide.with(context).asBitmap()
                    .load(CommonUtils.prependServerUrl(isFile ? imageUrlLocal : imageUrlServer))
                    .placeholder(R.mipmap.download_default)
                    .into(imageView);


            pageViews.add(layout);
        }
        TextView countView = pictureView.findViewById(R.id.title);
        // The counter is one-based: currentItem 2 with five URLs shows 3/5.
        countView.setText((currentItem + 1) + "/" + imgUrl.size());
        ((ViewPager) pictureView.findViewById(R.id.myPager)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TextView countView = pictureView.findViewById(R.id.title);
                // Keeps the counter in step with swipes using the same one-based format.
                countView.setText((position + 1) + "/" + imgUrl.size());
            }
        });

        ((ViewPager) pictureView.findViewById(R.id.myPager)).setAdapter(new PageAdapter(pageViews));
        ((ViewPager) pictureView.findViewById(R.id.myPager)).setCurrentItem(currentItem);
        LinearLayout.LayoutParams dialogParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills the window with a plain LinearLayout params object, since the content is a
        // full-screen pager.
        this.setContentView(pictureView, dialogParam);
        show();

        // Runs after show() so the window exists; the stored context must be a BaseActivity, else
        // the cast throws ClassCastException; the window is then widened to the full display
        // width.
        Display defaultDisplay = ((BaseActivity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth();
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Writes into a folder named hdsec under the external storage root; mkdir creates only that
     * one level, and path becomes the file name with .jpg appended.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(Environment.getExternalStorageDirectory(), "hdsec");
        if (!file.exists()) {
            file.mkdir();
        }

        String fileName = path + ".jpg";
        File f = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // Quality 100 keeps the highest JPEG quality; the stream is closed only when no
            // exception is thrown before close().
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        scanFile(f);

    }

    public static void scanFile(File file) {
    }

    /**
     * 保存bitmap到相册
     *
     * @param context
     * @param bmp     保存的bitmap文件
     * @param url     文件名（不含扩展名）
     */
    public static void saveBitmapToAlbum(Context context, Bitmap bmp, String url) {
        // Saves twice: first through saveBitmap into the hdsec folder, then at quality 90 into
        // DCIM/Camera, and finally inserts the bitmap into the media store and broadcasts a scan
        // of the Camera file.
        saveBitmap(bmp, url);
        String storePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File file = null;
        String path = null;
        FileOutputStream outputStream = null;
        try {
            file = new File(storePath, url + ".jpg");
            // path is set before the stream is opened, so it is already filled when insertImage
            // uses it as the title even if writing fails.
            path = file.toString();
            outputStream = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            // The finally block closes the stream whether or not compress threw.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, path, null);
        // The scan broadcast asks the media scanner to index the file written to DCIM/Camera.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtil.getInstance().showToast("保存成功");
    }

    /**
     * 显示获取大图预览
     *
     * @param imgUrl
     * @param currentItem
     */
    public void showImageGalleryWithDelete(List<String> imgUrl, int currentItem, DeleteListener deleteListener) {
        // Unlike showImageGallery, every entry is loaded as a local file without prependServerUrl,
        // and currentItem is used as given without mapping -1.
        this.deleteListener = deleteListener;
        final View pictureView = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_picture, null);

        pictureView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        pictureView.findViewById(R.id.iv_backPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Deleting reports the index to the listener first, then drops that page; removing the
        // last page closes the dialog, otherwise the pager moves to the previous page.
        pictureView.findViewById(R.id.ll_deletePage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ((ViewPager) pictureView.findViewById(R.id.myPager)).getCurrentItem();
                if (HdsecDialog.this.deleteListener != null) {
                    HdsecDialog.this.deleteListener.onDelete(position);
                }
                // Both fields are assigned later in this method, before the view is shown, so they
                // are set by the time a click arrives.
                if (pageViews != null && pagerAdapter != null) {
                    pageViews.remove(position);
                    if (pageViews.size() <= 0) {
                        dismiss();
                    } else {
                        // A new adapter is installed because getItemPosition keeps the default
                        // POSITION_UNCHANGED, so notifying the old adapter would not drop the
                        // removed page from the pager.
                        pagerAdapter = new PageAdapter(pageViews);
                        ((ViewPager) pictureView.findViewById(R.id.myPager)).setAdapter(pagerAdapter);
                        // With three pages, deleting index 2 leaves two and selects index 1,
                        // showing 2/2; deleting index 0 stays on index 0.
                        if (position - 1 < 0) {
                            ((ViewPager) pictureView.findViewById(R.id.myPager)).setCurrentItem(0);
                        } else {
                            ((ViewPager) pictureView.findViewById(R.id.myPager)).setCurrentItem(position - 1);
                        }
                        TextView titlePage = ((TextView) pictureView.findViewById(R.id.title));
                        // The counter is read back from the pager after the move and uses the
                        // shrunken list size.
                        int currentItem = ((ViewPager) pictureView.findViewById(R.id.myPager)).getCurrentItem();
                        titlePage.setText((currentItem + 1) + "/" + pageViews.size());

                    }

                }

            }
        });
        TextView countView = pictureView.findViewById(R.id.title);
        countView.setText((currentItem + 1) + "/" + imgUrl.size());
        // The list and adapter are created and attached empty, filled by the loop, then notified,
        // because a PagerAdapter must report a change in its count through notifyDataSetChanged.
        pageViews = new ArrayList<>();
        pagerAdapter = new PageAdapter(pageViews);
        ((ViewPager) pictureView.findViewById(R.id.myPager)).setAdapter(pagerAdapter);
        int len = imgUrl.size();
        for (int i = 0; i < len; i++) {
            View layout = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_image, null);
            PhotoView imageView = layout.findViewById(R.id.iv_page);
            String imageUrlLocal = "file:///" + imgUrl.get(i);
            Glide.with(context).load(imageUrlLocal).placeholder(R.mipmap.download_default).into(imageView);
            pageViews.add(layout);
        }

        pagerAdapter.notifyDataSetChanged();
        ((ViewPager) pictureView.findViewById(R.id.myPager)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TextView countView = pictureView.findViewById(R.id.title);
                countView.setText((position + 1) + "/" + imgUrl.size());
            }
        });
        ((ViewPager) pictureView.findViewById(R.id.myPager)).setCurrentItem(currentItem);
        LinearLayout.LayoutParams dialogParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setContentView(pictureView, dialogParam);
        show();

        Display defaultDisplay = ((BaseActivity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = defaultDisplay.getWidth();
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Assigned only by showImageGalleryWithDelete and shared with its delete handler; a later call
     * replaces both.
     */
    private List<View> pageViews;
    private PageAdapter pagerAdapter;

    /**
     * Serves views that were built in advance rather than creating them per position.
     */
    private class PageAdapter extends PagerAdapter {

        /**
         * The list is held by reference, so removals made by the delete handler are seen by the
         * adapter.
         */
        private List<View> pageViews;


        public PageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }


        @Override
        public int getCount() {
            // The count is read live from the shared list on every call.
            return pageViews.size();
        }


        /**
         * The default returns POSITION_UNCHANGED, so existing pages are never moved or dropped on
         * notify.
         */
        @Override
        public int getItemPosition(Object object) {

            return super.getItemPosition(object);
        }


        /**
         * Each page's key object is its own view, so the view itself identifies the page.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check covers positions that no longer exist after a deletion, such as
            // index 2 once a three-page list has shrunk to two.
            if (position < pageViews.size() && position >= 0) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }
        }


        /**
         * The same View object is returned for a position every time, so it is detached first; a
         * view that still has a parent cannot be added again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).removeView(pageViews.get(position));
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }


    }

    /**
     * 显示考试成绩弹窗
     *
     * @param title
     * @param msg
     * @param resultListener
     * @param showResultPage
     * @param time
     * @param adjustment
     */
    public void showScoreDialog(String title, String msg, final ResultListener resultListener, boolean showResultPage, String time, boolean adjustment) {

        // The marking layout is shown when either title or msg is non-empty; only when both are
        // empty or null does the call fall through to showScoreResult.
        if (!(CommonUtils.isEmptyOrNull(title) && CommonUtils.isEmptyOrNull(msg))) {
            this.resultListener = resultListener;
            View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_marking, null);
            rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);


            ((TextView) rl_main_bg.findViewById(R.id.marking_dialog_title)).setText(title);
            ((TextView) rl_main_bg.findViewById(R.id.marking_dialog_content)).setText(msg);
            setCancelable(false);
            this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            show();
        } else
            showScoreResult(resultListener, showResultPage, time, adjustment);


    }

    /**
     * 显示考试成绩结果弹窗
     *
     * @param resultListener
     * @param showResultPage
     * @param time
     * @param adjustment
     */
    public void showScoreResult(final ResultListener resultListener, boolean showResultPage, String time, boolean adjustment) {

        // Four outcomes: with showResultPage and adjustment, a null time shows only ok (true) and
        // a non-null time shows cancel plus the time in the publicity text; showResultPage without
        // adjustment shows cancel with a fixed notice; otherwise the content text and cancel are
        // shown.
        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_marking_result, null);
        if (showResultPage) {
            rl_main_bg.findViewById(R.id.marking_dialog_content).setVisibility(View.GONE);
            if (adjustment) {
                // A null time is what selects the ok-only view; any non-null value, even an empty
                // one, takes the other branch.
                if (time == null) {
                    rl_main_bg.findViewById(R.id.ok).setOnClickListener(this);
                    rl_main_bg.findViewById(R.id.ok).setVisibility(View.VISIBLE);
                    rl_main_bg.findViewById(R.id.marking_dialog_content_publicity).setVisibility(View.GONE);
                    rl_main_bg.findViewById(R.id.cancel).setVisibility(View.GONE);
                } else {
                    // Here ok is hidden and cancel is made visible and wired to this listener, so
                    // the dialog reports false.
                    rl_main_bg.findViewById(R.id.cancel).setOnClickListener(this);
                    rl_main_bg.findViewById(R.id.ok).setVisibility(View.GONE);
                    rl_main_bg.findViewById(R.id.marking_dialog_content_publicity).setVisibility(View.VISIBLE);
                    rl_main_bg.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    ((TextView) rl_main_bg.findViewById(R.id.marking_dialog_content_publicity))
                            .setText(String.format("成绩单在【%s】后可见！\n查看路径：考试成绩-考试名称-成绩单！", time));
                }
            } else {
                // This branch also reports false, since only cancel is visible and wired.
                rl_main_bg.findViewById(R.id.cancel).setOnClickListener(this);
                rl_main_bg.findViewById(R.id.ok).setVisibility(View.GONE);
                rl_main_bg.findViewById(R.id.marking_dialog_content_publicity).setVisibility(View.VISIBLE);
                rl_main_bg.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                ((TextView) rl_main_bg.findViewById(R.id.marking_dialog_content_publicity))
                        .setText("本次考试未公布成绩单");

            }
        } else {
            // Without the result page the layout's own content text is shown, and the single
            // visible button reports false.
            rl_main_bg.findViewById(R.id.marking_dialog_content_publicity).setVisibility(View.GONE);
            rl_main_bg.findViewById(R.id.cancel).setOnClickListener(this);
            rl_main_bg.findViewById(R.id.ok).setVisibility(View.GONE);
            rl_main_bg.findViewById(R.id.marking_dialog_content).setVisibility(View.VISIBLE);
            rl_main_bg.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        }

        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }


    /**
     * 显示HTML内容弹窗
     *
     * @param msg
     * @param resultListener
     */
    public void showHtmlDialog(String msg, final ResultListener resultListener) {

        // Html.fromHtml turns the markup into styled text; only cancel is wired, so the listener
        // receives false.
        this.resultListener = resultListener;
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_html, null);

        ((TextView) rl_main_bg.findViewById(R.id.tv_content)).setText(Html.fromHtml(msg));
        rl_main_bg.findViewById(R.id.cancel).setOnClickListener(this);

        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * @param steps        显示的文本列表
     * @param qualifyItems 列表数据
     * @param invaild      是否显示 invalid_query 文本
     */
    public void showDetailDialog(List<String> steps, List<Map<String, String>> qualifyItems, boolean invaild) {

        // steps must hold at least 11 entries, as indexes 1, 2, 3, 8, 9 and 10 and the last entry
        // are read; both close controls only dismiss, without calling any listener.
        View rl_main_bg = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_detail, null);

        rl_main_bg.findViewById(R.id.iv_close).setOnClickListener(v ->
                dismiss()
        );
        rl_main_bg.findViewById(R.id.btn_close).setOnClickListener((v) ->
                dismiss()
        );
        ((TextView) rl_main_bg.findViewById(R.id.verifyArea)).setText((steps.get(10)));
        ((TextView) rl_main_bg.findViewById(R.id.verifyCat3)).setText(steps.get(steps.size() - 1));
        ((TextView) rl_main_bg.findViewById(R.id.verifyName)).setText((steps.get(1)));
        ((TextView) rl_main_bg.findViewById(R.id.verifyCat1)).setText((steps.get(2)));
        ((TextView) rl_main_bg.findViewById(R.id.verifyCode)).setText((steps.get(8)));
        ((TextView) rl_main_bg.findViewById(R.id.verifyCat2)).setText((steps.get(3)));

        // Each map in qualifyItems supplies time, batchNum and stock for one list row; a null or
        // empty list hides the list.
        if (qualifyItems != null && qualifyItems.size() > 0) {
            (rl_main_bg.findViewById(R.id.lv_verify)).setVisibility(View.VISIBLE);
            HtmlListAdapter adapter = new HtmlListAdapter(getContext(), qualifyItems, R.layout.hdsec_dialog_verify_items,
                    new String[]{"time", "batchNum", "stock"},
                    new int[]{R.id.verifyTime, R.id.verifyBatch, R.id.verifyRepertory});
            ((ListView) rl_main_bg.findViewById(R.id.lv_verify)).setAdapter(adapter);
        } else {
            (rl_main_bg.findViewById(R.id.lv_verify)).setVisibility(View.GONE);
        }
        // When invaild is false both invalid texts are emptied and their size set to 0 so they
        // take up no height; when true only invalid_query is filled from steps index 9.
        if (!invaild) {
            ((TextView) rl_main_bg.findViewById(R.id.invalid_query)).setText("");
            ((TextView) rl_main_bg.findViewById(R.id.invalid_time)).setText("");
            ((TextView) rl_main_bg.findViewById(R.id.invalid_query)).setTextSize(0);
            ((TextView) rl_main_bg.findViewById(R.id.invalid_time)).setTextSize(0);
        } else {
            ((TextView) rl_main_bg.findViewById(R.id.invalid_query)).setText((steps.get(9)));
        }
        setCancelable(false);
        this.setContentView(rl_main_bg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * Binds each row like SimpleAdapter, then replaces the time column with HTML-parsed text.
     */
    private class HtmlListAdapter extends SimpleAdapter {


        /**
         * 列表适配器，"time" 列按 HTML 显示
         */
        public HtmlListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                               String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class binds all columns as plain text first, so the HTML version written
            // next overwrites it.
            View v = super.getView(position, convertView, parent);
            // The item is the row's map from the list given to the constructor; its time entry
            // must be a String for the cast.
            Map<String, ?> map = (Map<String, ?>) getItem(position);
            TextView verifyTime = v.findViewById(R.id.verifyTime);
            verifyTime.setText(Html.fromHtml((String) (map.get("time"))));
            return v;
        }
    }

    /**
     * 挑战数量输入弹窗
     */
    public void showChallengeInputDialog(String title, String msg, String content, String remaining, final boolean isQuestion, final SubmitListener submitListener) {
        // Question mode shows the quantity and phone fields and checks them on ok; the other mode
        // shows msg and submits the field texts unchecked; a null submitListener only dismisses,
        // and cancel never calls it.
        View inputView = LayoutInflater.from(context).inflate(R.layout.hdsec_dialog_chanllege_initial_num, null);

        TextView tvMessage = inputView
                .findViewById(R.id.tv_content);
        TextView tvTitleCommon = inputView
                .findViewById(R.id.tv_title);
        TextView stockRemaining = inputView
                .findViewById(R.id.initial_remaining_num);
        LinearLayout qnNum = inputView
                .findViewById(R.id.qn_num);
        EditText chanllege_initial_num = inputView
                .findViewById(R.id.chanllege_initial_num);
        EditText qn_mobile = inputView
                .findViewById(R.id.qn_mobile);
        EditText remark = inputView
                .findViewById(R.id.remark);
        TextView tvContent = inputView
                .findViewById(R.id.marking_dialog_content);

        // An empty or null title falls back to the default prompt text.
        tvTitleCommon.setText(CommonUtils.isEmptyOrNull(title) ? "提示" : title);
        if (isQuestion) {
            qnNum.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            tvContent.setText(content);
            // The quantity field is prefilled with the whole remaining amount as formatted by
            // CommonUtils.formatTwoDecimals.
            stockRemaining.setText(String.format("（剩余数量：%s）", CommonUtils.formatTwoDecimals(remaining)));
            chanllege_initial_num.setText(CommonUtils.formatTwoDecimals(remaining));
            String phone = PrefStore.getInstance().get("key_phone_number");
            // The stored phone is prefilled only when CommonUtils.isInteger accepts it, else the
            // field starts empty.
            qn_mobile.setText(CommonUtils.isInteger(phone) ? phone : "");
        } else {
            qnNum.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
            tvContent.setText(content);
        }

        inputView.findViewById(R.id.ok).setOnClickListener(v -> {
            if (submitListener != null) {
                if (isQuestion) {
                    // Accepts 0 or an integer without a leading zero, with at most two decimals:
                    // 12.5 passes, while 012 and 1.234 fail; 0 and 0.00 match but fail the
                    // greater-than-zero test.
                    Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");
                    String initialInput = chanllege_initial_num.getText().toString();
                    Matcher m = p.matcher(initialInput);
                    if (!CommonUtils.isEmptyOrNull(initialInput) && m.matches() && CommonUtils.parseFloatSafe(initialInput) > 0) {
                        // remaining must parse as a float; with remaining 10, an input of 10.5 is
                        // rejected while 10 is accepted.
                        if (Float.parseFloat(initialInput) > Float.parseFloat(remaining)) {
                            ToastUtil.getInstance().showToast("挑战数量不能大于剩余挑战数量");
                            // Each early return keeps the dialog open so the user can correct the
                            // input.
                            return;
                        }
                        String qn = qn_mobile.getText().toString();
                        if (CommonUtils.isEmptyOrNull(qn)) {
                            ToastUtil.getInstance().showToast("请输入联系电话");
                            return;
                        }

                    } else {
                        ToastUtil.getInstance().showToast("请输入正确的挑战数量");
                        return;
                    }
                }
                // The submitted values are the raw field texts, not the parsed numbers.
                submitListener.onSubmit(chanllege_initial_num.getText().toString(), qn_mobile.getText().toString(), remark.getText().toString());
            }
            // Reached after a successful submit, or directly when there is no submitListener.
            dismiss();

        });
        inputView.findViewById(R.id.cancel).setOnClickListener((v) -> {
            dismiss();

        });


        setCancelable(false);
        this.setContentView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        show();
    }


    /**
     * 设置窗口透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // alpha runs from 0, fully transparent, to 1, opaque; getWindow() must be non-null, which
        // holds for a created dialog.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }


}
