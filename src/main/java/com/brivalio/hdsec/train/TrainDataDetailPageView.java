package com.brivalio.hdsec.train;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.view.BaseView;

/**
 * Page view holding an image and a loading label.
 */
public class TrainDataDetailPageView extends BaseView {
  @BindView(R.id.img)
  ImageView img;
  @BindView(R.id.tv_loading)
  TextView tvLoading;

  private int position;
  /** The page image shown, or null while the view is blank. */
  private String url;

  public int getPosition() {
    return position;
  }

  /**
   * Passes null and 0 to BaseView.
   */
  protected TrainDataDetailPageView() {
    super(null, 0);
  }

  /** A page of a document: the image at url, at position of the pager. */
  public TrainDataDetailPageView(Context context, String url, int position) {
    super(context, R.layout.item_train_data_detail_page);
    loadPage(url, position);
  }

  /** Whether the view shows no page (recycled). */
  public boolean isBlank() {
    return url == null;
  }

  /** Loads the page image, the loading label showing until it is there. */
  public void loadPage(String url, int position) {
    this.url = url;
    this.position = position;
    tvLoading.setVisibility(VISIBLE);
    Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        tvLoading.setVisibility(GONE);
        return false;
      }
    }).into(img);
  }

  /** Drops the page image: the view is blank, to be used for another page. */
  public void recycle() {
    url = null;
    Glide.with(getContext()).clear(img);
  }
}
