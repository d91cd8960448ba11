/*
 * Shows a remote ranking page for this device in a WebView and lets the user earn points by
 * watching a rewarded video. onViewCreated builds the request queue, wires the button to
 * loadRewardedAd and loads the page through setupWebView. A loaded ad is shown at once. Earning
 * its reward adds 5 points and a failed load adds 2; both then post the score with submitScore and
 * reload the ranking page. The rewardEarned flag, reset before each show, decides whether closing
 * the ad counts as a missed chance.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.HomePlayerActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.app.lt.scores.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class RankingFragment extends Fragment {
    WebView webView;
    ProgressBar pageProgress;
    TextView watchVideoButton;
    private View rootView;
    private RewardedAd rewardedAd;
    private RequestQueue requestQueue;
    String rankingUrl;
    /**
     * Set only by onUserEarnedReward and read when the ad closes.
     */
    boolean rewardEarned = false;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
        return rootView;

    }

    private void onWatchClicked(View view) {
      loadRewardedAd();

    }

    /**
     * Picks the WebViewClient overload that matches the platform: from Android N the
     * WebResourceRequest version, before it the String version, with the same behavior in both.
     */
    private void setupWebView() {
        WebViewClient webViewClient = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageProgress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // http and https links load inside this WebView, and any other scheme goes to the
                // system as ACTION_VIEW, where a missing handler is only logged. Returning true in
                // every case keeps the WebView from loading the URL on its own.
                if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                    System.out.println("es una url valida");
                    webView.loadUrl(request.getUrl().toString());
                    return true;
                }
                System.out.println("es una url no valida");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        } : new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                pageProgress.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule as the request-based overload above.
                if (URLUtil.isNetworkUrl(url)) {
                    System.out.println("es una url valida");
                    webView.loadUrl(url);
                    return true;
                }
                System.out.println("es una url no valida");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;

            }
        };

        // The ranking URL carries the ANDROID_ID as its id parameter and is kept in rankingUrl for
        // reloads after points change.
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        webView.setWebViewClient(webViewClient);
        rankingUrl = "https://ws01.backend.example/d/ranking.php?id=" + deviceId;
        webView.loadUrl(rankingUrl);

    }

    /**
     * Creates a fresh ad object on each click, using the unit id AppUtils.getAdId returns for "4",
     * and shows it as soon as it loads.
     */
    private void loadRewardedAd() {
        rewardedAd = new RewardedAd(getActivity(),
                AppUtils.getAdId("4",getActivity()));

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                showRewardedAd();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.

                Toast.makeText(getContext(), "No hay videos para mostrar, pero te damos 2 puntos\uD83D\uDE01", Toast.LENGTH_SHORT).show();
                // A failed load still grants 2 points, posts the score and reloads the ranking.
                AppUtils.addPoints(2, getActivity());
                submitScore();
                webView.loadUrl(rankingUrl);

            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Acts only when the ad reports it is loaded. It marks the reward state "1" through
     * HomePlayerActivity before showing, and sets it back to "0" if the ad fails to show or closes
     * without a reward.
     */
    private void showRewardedAd() {

        if (rewardedAd.isLoaded()) {
            HomePlayerActivity.setRewardedAdState(getActivity(), "1");
            rewardEarned = false;
            FragmentActivity activityContext = getActivity();
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    if (!rewardEarned) {
                        Toast.makeText(getActivity(), "\uD83D\uDE41 Perdiste la oportunidad de apoyarnos \uD83D\uDE41", Toast.LENGTH_LONG).show();
                        HomePlayerActivity.setRewardedAdState(getActivity(), "0");
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.

                    rewardEarned = true;
                    // Because this callback sets rewardEarned, onRewardedAdClosed skips the
                    // missed-chance message and does not reset the state.
                    Toast.makeText(getContext(), "Ganaste 5 puntos\uD83D\uDE01", Toast.LENGTH_SHORT).show();
                    AppUtils.addPoints(5, getActivity());

                    submitScore();
                    webView.loadUrl(rankingUrl);

                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display.
                    HomePlayerActivity.setRewardedAdState(getActivity(), "0");
                }
            };
            rewardedAd.show(activityContext, adCallback);
        }
    }

    /**
     * Posts the token and the score as form fields. The score is the stored "score" int, or
     * AppUtils.getPoints when that key is absent. Volley calls getParams when it builds the
     * request body, so preferences are read at send time.
     */
    public void submitScore() {
        // Captured once, at call time, for getParams to use later.
        final Context context = getContext();
        StringRequest scoreRequest = new StringRequest(Request.Method.POST, "https://ws01.backend.example/d/ss_UpdateScore.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("Correcto");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("no se pudo conectar: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mapaJson = new HashMap<String, String>();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String token = preferences.getString("tk", "-");
                mapaJson.put("tk", token);
                mapaJson.put("score", String.valueOf(preferences.getInt("score", AppUtils.getPoints(context))));
                return mapaJson;

            }

        };
        requestQueue.add(scoreRequest);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Ranking");
        // Every score of this view is sent through this one queue.
        requestQueue = Volley.newRequestQueue(getContext());


        watchVideoButton = view.findViewById(R.id.lanzarVideo);
        watchVideoButton.setOnClickListener(this::onWatchClicked);

        webView = view.findViewById(R.id.webv);
        pageProgress = view.findViewById(R.id.progress);
        // JavaScript and script-opened windows are enabled before setupWebView makes the first
        // load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setupWebView();

    }
}
