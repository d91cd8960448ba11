/*
 * Loads the page named by the "url" argument into a WebView with JavaScript enabled, shows a
 * progress bar until a page finishes, and sets the screen title. Links the page opens are loaded
 * back into the same WebView instead of going to another app. The API 21+ client uses the
 * request-based override, and the older one uses the string-based override. When no url was read,
 * a toast is shown and nothing loads.
 */
package app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.lt.scores.R;

public class InfoFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If reading the "url" argument throws, url stays null, and onViewCreated later shows the toast again
        // instead of loading a page.
        try {
            url = getArguments().getString("url");
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
        }

        return inflater.inflate(R.layout.fragment_info, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Información");
        webView = view.findViewById(R.id.webv);
        progressBar = view.findViewById(R.id.progress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        WebViewClient webViewClient;

        // Older platform versions only call the String form of shouldOverrideUrlLoading, so each
        // branch overrides the form its versions actually call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The progress bar is hidden after the first page finishes and is never shown
                    // again, so later link loads run without it.
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loading the link here and returning true keeps navigation inside this
                    // WebView instead of letting the system pick an app for it.
                    webView.loadUrl(request.getUrl().toString());
                    return true;
                }
            };
        } else {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            };
        }

        webView.setWebViewClient(webViewClient);
        System.out.println("url a cargar: " + url);
        if (url != null)
            webView.loadUrl(url);
        else
            Toast.makeText(getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();


    }
}
