/*
 * Lays out, in a RelativeLayout, its own WebView plus either a horizontal bar or a full-size
 * circular overlay, picked by the progressStyle attribute, and drives that indicator from page
 * load progress. Every link the page follows is reloaded here with the app-agent header.
 * Geolocation is granted only to one fixed shop host, and file inputs open a camera-or-gallery
 * sheet. The owning activity must pass back the sheet's permission results through
 * onRequestPermissionsResult and the chosen picture through onActivityCallBack, which answers
 * whichever file callback the WebView left pending.
 */
package com.mileno.myzf.business.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mileno.libutil.AppUtils;
import com.mileno.myzf.business.R;
import com.mileno.myzf.business.global.MyApplication;
import com.mileno.myzf.business.profile.viewholder.SelectImageUploadViewHolder;
import com.mileno.myzf.business.utils.DialogUtils;
import com.mileno.myzf.business.webview.AppAgentHeaders;

import java.io.File;

import butterknife.ButterKnife;

public class WebViewWithProgress extends RelativeLayout {
    private WebView mWebView = null;
    private ProgressBar progressBar = null;
    private RelativeLayout progressBar_circle = null;
    private Context context = null;

    private Uri fileUri;
    private String mTempPicFileName;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private SelectImageUploadViewHolder selectImageHolder;

    /**
     * The style is stored as an enum ordinal so it can be compared with the integer read from
     * attributes; Horizontal is 0.
     */
    private int mProgressStyle = ProgressStyle.Horizontal.ordinal();
    /**
     * Default bar height when the attribute is absent: 5 raw pixels, not scaled by density.
     */
    public static int DEFAULT_BAR_HEIGHT = 5;
    private int mBarHeight = DEFAULT_BAR_HEIGHT;

    public WebViewWithProgress(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WebViewWithProgress);
        // Attributes are read before init() because init chooses which indicator to create from
        // mProgressStyle.
        mProgressStyle = a.getInt(R.styleable.WebViewWithProgress_progressStyle, ProgressStyle.Horizontal.ordinal());
        mBarHeight = a.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, DEFAULT_BAR_HEIGHT);
        a.recycle();
        init();
    }

    private void init() {
        mWebView = new WebView(context);
        addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
            // Only one of progressBar and progressBar_circle is ever created and the other stays
            // null, so code touching the indicator either null-checks both or branches on
            // mProgressStyle.
            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            // Added after the WebView, so the bar draws on top of it along the top edge,
            // mBarHeight pixels tall.
            addView(progressBar, LayoutParams.MATCH_PARENT, mBarHeight);
        } else {
            progressBar_circle = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle, null);
            addView(progressBar_circle, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView and
                // makes every followed link carry the app-agent header.
                view.loadUrl(url, AppAgentHeaders.getAgentHeaders(WebViewWithProgress.this.getContext()));
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 any indicator is hidden; below 100 the one for the configured style is
                // shown again, so a new navigation brings it back.
                if (newProgress == 100) {
                    //如果progressbar正在显示着，就移除掉
                    if (progressBar != null)
                        progressBar.setVisibility(GONE);
                    if (progressBar_circle != null)
                        progressBar_circle.setVisibility(GONE);
                } else {
                    if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
                        //如果progressbar是隐藏的就显示不然只进行进度值的更新
                        progressBar.setVisibility(VISIBLE);
                        progressBar.setProgress(newProgress);
                    } else {
                        progressBar_circle.setVisibility(VISIBLE);

                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                // Permission is granted to the origin only when isShopPage matches, and retain
                // false means the decision is not remembered, so the question is asked again next
                // time.
                callback.invoke(origin, isShopPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback has to be kept: the WebView waits until onReceiveValue is called,
                // and returning true tells it that the app will answer.
                mUploadCallbackAboveL = filePathCallback;
                showSelectImageDialog();
                return true;
            }

            // Called instead of onShowFileChooser by the WebView before Android 5.0.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Kept in a separate field; onActivityCallBack answers the array callback first
                // when both are set.
                mUploadMessage = uploadMsg;
                showSelectImageDialog();
            }

        });


    }

    /**
     * Offers camera or gallery for the page's file input. The camera writes
     * businessDir/temp<name>.jpg, which fileUri names; the picture comes back through
     * onActivityCallBack.
     */
    private void showSelectImageDialog() {
        // fileUri is worked out before the sheet opens, so a camera result can be answered without
        // the activity passing the path back.
        AppUtils.createDir(MyApplication.businessDir);
        mTempPicFileName = AppUtils.getTempFileName();
        fileUri = Uri.fromFile(new File(MyApplication.businessDir, "temp" + mTempPicFileName + ".jpg"));
        // The cast requires this view's context to be an Activity.
        selectImageHolder = new SelectImageUploadViewHolder((Activity) context, mTempPicFileName);
        ButterKnife.bind(selectImageHolder,
                DialogUtils.showActionSheetDialog(context, LayoutInflater.from(context).inflate(R.layout.layout_selectphoto_dialog, null)));
    }

    /**
     * While the page's file input waits on the sheet, a grant for its gallery (3001) or camera
     * (3004) goes to the sheet's holder. Returns false when the activity keeps the result.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // selectImageHolder is cleared in onActivityCallBack, so grants that arrive after a
        // picture was delivered go back to the activity.
        if (selectImageHolder == null || (requestCode != 3001 && requestCode != 3004)) {
            return false;
        }
        selectImageHolder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return true;
    }

    /** The shop's own pages: the only ones given the device location and kept in the web shell. */
    public static boolean isShopPage(String url) {
        // The host must match exactly: a subdomain, or a URL without a host (getHost gives null),
        // returns false.
        return "shop.example".equals(Uri.parse(url).getHost());
    }

    public void setProgressBarGone() {
        if (progressBar != null)
            progressBar.setVisibility(GONE);
        if (progressBar_circle != null)
            progressBar_circle.setVisibility(GONE);
    }

    /**
     * Unlike the progress callback, there is no null check here; it relies on init having created
     * the indicator for the configured style.
     */
    public void setProgressBarVisiable(int newProgress) {
        if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
            //如果progressbar是隐藏的就显示不然只进行进度值的更新
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(newProgress);
        } else {
            progressBar_circle.setVisibility(VISIBLE);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }


    public enum ProgressStyle {
        Horizontal, Circle
    }


    /**
     * The sheet holder is cleared first; a camera pick always answers with fileUri and ignores
     * uri, while a gallery pick uses uri.
     */
    public void onActivityCallBack(boolean isFromCamera,Uri uri) {
        selectImageHolder = null;
        Uri result=uri;
        if (isFromCamera){
            result=fileUri;
        }
        // A null result, such as a cancelled pick, is still delivered as null to every pending
        // callback, otherwise the page's file input keeps waiting for an answer.
        if (result==null){
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            return;
        }

        // Only one callback is answered and then nulled, so no callback ever receives two values.
        if (mUploadCallbackAboveL != null) {
            Uri[] uris = new Uri[]{result};
            mUploadCallbackAboveL.onReceiveValue(uris);
            mUploadCallbackAboveL = null;


        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

    }
}
