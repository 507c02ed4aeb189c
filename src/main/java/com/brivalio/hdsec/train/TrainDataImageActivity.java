/*
 * Shows one training image full screen in a zoomable PhotoView, with the name as a caption and the
 * title in the title bar, both taken from intent extras.
 */
package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.CommonUtils;

import uk.co.senab.photoview.PhotoView;

import java.util.Locale;

public class TrainDataImageActivity extends BaseActivity {
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.img)
    PhotoView img;

    private String name;
    private String content;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are read before setContentView, and the views are filled in right after it.
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");

        setContentView(R.layout.act_train_data_image);
        tvText.setText(CommonUtils.isEmptyOrNull(name) ? "" : name);
        setTitleText(title);
        // Matches the .gif suffix case-insensitively. Both branches show img_train_default when loading
        // fails.
        if (content.toUpperCase(Locale.ROOT).endsWith(".GIF")) {
            // GIFs go through asGif so the animation plays, with automatic disk caching. Other
            // images use Glide's default handling.
            RequestBuilder<GifDrawable> gifRequest = Glide.with(this).asGif();
            // content is passed through CommonUtils.prependServerUrl before loading, in both
            // branches.
            gifRequest = gifRequest.load(CommonUtils.prependServerUrl(content));
            gifRequest.error(R.mipmap.img_train_default).fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img);
        } else {
            Glide.with(this).load(CommonUtils.prependServerUrl(content)).error(R.mipmap.img_train_default).fitCenter().into(img);
        }
    }
}
