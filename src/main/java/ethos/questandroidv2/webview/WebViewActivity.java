package ethos.questandroidv2.webview;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: filled in by issue 6/9.
public class WebViewActivity extends AppCompatActivity {
}
