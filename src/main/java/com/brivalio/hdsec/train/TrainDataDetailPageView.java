package com.brivalio.hdsec.train;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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

  public int getPosition() {
    return position;
  }

  /**
   * Passes null and 0 to BaseView.
   */
  protected TrainDataDetailPageView() {
    super(null, 0);
  }
}
