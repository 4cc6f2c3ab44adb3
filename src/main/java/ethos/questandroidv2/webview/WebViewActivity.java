package ethos.questandroidv2.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

import ethos.questandroidv2.R;
import ethos.questandroidv2.activations_models.ActivationArticle;
import ethos.questandroidv2.activations_models.ActivationEpisode;

/**
 * Shows a web page: the "url" extra, or the page of the "activation" extra (an ActivationArticle
 * or an ActivationEpisode). For an article (also a program's), the time the screen is visible is
 * reported as one reading session per visit (start-read-session when shown, reading when it
 * stops).
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private WebViewController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = findViewById(R.id.web_view);
        TextView title = findViewById(R.id.toolbar_title);
        findViewById(R.id.web_view_quit).setOnClickListener(v -> finish());

        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        Bundle extras = getIntent().getExtras();
        String url = null;
        if (extras != null) {
            url = extras.getString("url");
            Serializable activation = extras.getSerializable("activation");
            if (activation instanceof ActivationArticle) {
                ActivationArticle article = (ActivationArticle) activation;
                url = article.getUrl();
                title.setText(article.getTitle());
                mController = new WebViewController(article.getId());
            } else if (activation instanceof ActivationEpisode) {
                ActivationEpisode episode = (ActivationEpisode) activation;
                url = episode.getUrl();
                title.setText(episode.getTitle());
                // A program's article is read like any article; audio tracks are not.
                if (ActivationEpisode.ARTICLE_TYPE.equals(episode.getEpisodeType())) {
                    mController = new WebViewController(episode.getId());
                }
            }
        }

        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mController != null) {
            mController.onStartReading();
        }
    }

    @Override
    protected void onStop() {
        if (mController != null) {
            mController.onStopReading();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
