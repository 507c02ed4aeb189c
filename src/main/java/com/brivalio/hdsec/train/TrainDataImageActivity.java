package com.brivalio.hdsec.train;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.i_2;
import com.bumptech.glide.load.p.j_2;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.CommonUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a single training image, with GIFs loaded through a separate request.
 */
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
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");

        // content must be non-null, or the endsWith check below throws.
        setContentView(R.layout.act_train_data_image);
        tvText.setText(CommonUtils.isEmptyOrNull(name) ? "" : name);
        setTitleText(title);
        // Matches the .gif suffix case-insensitively. Both branches show img_data_err when loading
        // fails.
        if (content.toUpperCase().endsWith(".GIF")) {
            i_2 gifRequest = com.bumptech.glide.b.a(this).d();
            gifRequest.a(CommonUtils.prependServerUrl(content));
            ((i_2) ((i_2) ((i_2) gifRequest.b(R.mipmap.img_data_err)).d()).a(j_2.e)).a(img);
        } else {
            ((i_2) ((i_2) com.bumptech.glide.b.a(this).a(CommonUtils.prependServerUrl(content)).b(R.mipmap.img_data_err)).d()).a(img);
        }
    }
}
