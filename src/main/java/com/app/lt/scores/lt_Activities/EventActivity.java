/*
 * Shows a list of sports events fetched from a remote service, with cast support and an optional
 * interstitial ad. onCreate sets up the cast listener and a shared CastPlayer, loads the logo
 * images, and calls loadEvents. loadEvents posts the stored token to the host at serverIndex.
 * Volley then calls back onResponse, which turns the JSON array into Event objects for an
 * EventAdapter, or onErrorResponse, which moves to the next host and retries. requestQueue must
 * exist before loadEvents runs, and the cast listener is added again in onResume and removed in
 * onPause.
 */
package com.app.lt.scores.lt_Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.app.lt.scores.R;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;

import com.app.lt.scores.adapters.ChannelAdapter;
import com.app.lt.scores.adapters.EventAdapter;
import com.app.lt.scores.utils.AlertHelper;
import com.app.lt.scores.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the Volley listener and the error listener for its own requests, so every events
 * request it sends reports back to onResponse or onErrorResponse.
 */
public class EventActivity extends AppCompatActivity //Evento
        implements Response.Listener<JSONObject>, Response.ErrorListener
{


    /**
     * Holds the most recent events request; each retry replaces it with a request to the next
     * host.
     */
    private JsonObjectRequest request;
    /**
     * Created once in onCreate and reused by every retry from loadEvents.
     */
    private RequestQueue requestQueue;
    /**
     * Receives the empty-list message when there are no events, when the response cannot be
     * parsed, or when every host fails.
     */
    private TextView emptyText;
    /**
     * floatingImage gets the remote logo, and logoImage gets an animated GIF only after that logo
     * has loaded.
     */
    private ImageView logoImage,floatingImage;

    private CastStateListener castStateListener;
    private CastContext castContext;
    private IntroductoryOverlay castOverlay;
    /**
     * Set in onCreateOptionsMenu and null until then, so the cast listener and showCastOverlay
     * check it before use.
     */
    private MenuItem castMenuItem;
    public static CastPlayer castPlayer;

    /**
     * Accumulates parsed events and is the list handed to EventAdapter; it is created empty before
     * the first request is sent.
     */
    private ArrayList<Event> events;
    private ProgressBar progressBar;

    /**
     * Order matters: serverIndex walks this array from the first entry, and onErrorResponse moves to the next
     * one. Each extra host here gives one more retry before the empty message appears.
     */
    private String[] serverUrls = {"https://ws01.scoreapi.xyz/d", "https://ws02.scoreapi.xyz/d", "https://ws03.scoreapi.xyz/d"};
    InterstitialAd interstitialAd;
    /**
     * Index into serverUrls of the host to query; it starts at 0 as an int field default and only
     * grows, in onErrorResponse.
     */
    int serverIndex;




    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.eventos);

        // Integracion cast

        try {

            // Any cast state other than NO_DEVICES_AVAILABLE shows the introductory overlay, while
            // that state hides the cast menu item.
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int state)
                {

                    if (state != CastState.NO_DEVICES_AVAILABLE) {
                        showCastOverlay();
                    } else {
                        if (state == CastState.NO_DEVICES_AVAILABLE) {
                            if (castMenuItem != null)
                                castMenuItem.setVisible(false);
                        } else {
                            if (castMenuItem.isVisible()) {
                                return;
                            }
                            castMenuItem.setVisible(true);
                        }
                    }
                }
            };

            // If getting the cast context throws, the catch below lets the screen load without
            // casting. castContext may then stay null, and the try blocks in onPause and onResume
            // absorb the exceptions that follow.
            castContext = CastContext.getSharedInstance(this);
            castContext.addCastStateListener(castStateListener);
            // castPlayer is static, so it is shared across instances and replaced each time this
            // screen is created; the one it replaces is released first.
            if (castPlayer != null)
                castPlayer.release();
            castPlayer = new CastPlayer(castContext);

        }catch (Exception e)
        {
            e.printStackTrace();

        }
        // fin de lo cast

        emptyText =  findViewById(R.id.sineventos);

        logoImage = findViewById(R.id.img); //logo
        floatingImage = findViewById(R.id.flotante); //floating
        progressBar = findViewById(R.id.pb);
        // The bar stays visible until onResponse finishes or the last host fails.
        progressBar.setVisibility(View.VISIBLE);

        ChannelAdapter.getPublicIp("https://checkip.amazonaws.com/", this);


        // The logo path is appended directly to the urlServer string resource, so that resource
        // must end with a slash; for a base of A/ the result is A/img-app/logo.png.
        String image_url = getString(R.string.urlServer);
        image_url = image_url + "img-app/logo.png";
        System.out.println("la ruta de imagen es: " + image_url);

        // The remote logo goes into floatingImage, and its listener starts the GIF load for
        // logoImage.
        DrawableTypeRequest<String> logoRequest =
                Glide.with(this)
                        .load(image_url);


        logoRequest

                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable>
                            target, boolean isFirstResource)
                    {
                        // Aquí puedes manejar el error.
                        Log.e("Glide", "Error Cargando imagen!!! ", e);


                        return false; // Devuelve false para que Glide maneje el error.
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                     Target<GlideDrawable> target, boolean
                                             isFromMemoryCache, boolean isFirstResource) {
                        Log.i("Glide", "Carga de imagen sin problemas!!!");

                        // Uses the application context, so this GIF request follows the app's
                        // lifecycle rather than this activity's; it runs only when the remote logo
                        // loads.
                        GifTypeRequest<Integer> gifRequest = Glide.with(getApplicationContext()).load(R.drawable.gif2).asGif();
                        gifRequest.crossFade();

                        gifRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                        gifRequest.into(logoImage);

                        return false; // Devuelve false para que luego Glide maneje la imagen e
                        // imagen en el ImageView.
                    }
                });

        // fitCenter scales the logo to fit inside floatingImage without cropping.
        logoRequest.fitCenter();
        logoRequest.into(floatingImage);




        // Any non-null value of the publi extra triggers the interstitial; its content is never
        // read.
        if(getIntent().getStringExtra("publi") != null)
        {
            System.out.println("llegaron extras");
            loadInterstitialAd(this);
        }

        // fin imagen url

        events = new ArrayList<>();

        // The queue must be created before loadEvents, which adds to it.
        requestQueue = Volley.newRequestQueue(this);

        loadEvents();

    }

    /**
     * Sends one POST for the current serverIndex. The body is a JSON object holding the stored
     * token under tk, or the placeholder - when none has been saved. For serverIndex 1, the URL is
     * the second serverUrls entry followed by /ss_ListarEventV2.php.
     */
    private void loadEvents()
    {
        Map<String, String>params = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        params.put("tk", prefs.getString("tk", "-"));
        JSONObject parameter = new JSONObject(params);

        String urlSt = serverUrls[serverIndex] + "/ss_ListarEventV2.php";

        // Passing this as both listeners routes the outcome to onResponse or onErrorResponse,
        // which Volley calls on the main thread.
        request = new JsonObjectRequest(Request.Method.POST, urlSt, parameter, this, this);

        requestQueue.add(request);
    }


    /**
     * Builds one Event per element of "eventosDeportivos". A missing key becomes an empty string
     * through optString. A missing array makes optJSONArray return null, so the loop throws and
     * the catch block runs. An empty array shows the empty message.
     */
    @Override
    public void onResponse(JSONObject response)
    {

        JSONArray eventosDeportivos = response.optJSONArray("eventosDeportivos");
        try {

            // Each pass maps one element's fields through optString, so a missing key gives an
            // empty string rather than an exception.
            for (int i = 0; i < eventosDeportivos.length(); i++) {
                System.out.println("entro a response con: " + eventosDeportivos.length());
                Event event = new Event();
                JSONObject jsonObject = eventosDeportivos.getJSONObject(i);

                event.setLocal(jsonObject.optString("local"));
                event.setLocalLogo(jsonObject.optString("logol"));
                event.setVisitor(jsonObject.optString("visita"));
                event.setVisitorLogo(jsonObject.optString("logov"));
                event.setDate(jsonObject.optString("fecha_ed"));
                event.setTime(jsonObject.optString("hora_ed"));
                event.setId(jsonObject.optString("id_ed"));
                event.setPhase(jsonObject.optString("fase_ed"));
                event.setChannelId(jsonObject.optString("idcanal_ed"));
                event.setReferenceUrl(jsonObject.optString("urlref_ed"));
                event.setSportBackground(jsonObject.optString("fondo_deporte"));
                event.setResultHome(jsonObject.optString("resultHome"));
                event.setResultAway(jsonObject.optString("resultAway"));
                event.setStatus(jsonObject.optString("status"));
                event.setMinute(jsonObject.optString("minute"));
                event.setCountryFlag(jsonObject.optString("ba_pais"));
                event.setCountry(jsonObject.optString("pais"));
                event.setOdds(jsonObject.optString("ods"));


                events.add(event);

                // Every pass rebinds the RecyclerView with a new EventAdapter over the shared
                // events list, so after the last element the view shows all parsed events. With
                // zero elements no adapter is set.
                RecyclerView recyclerView = findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);

                LinearLayoutManager llm = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(llm);

                EventAdapter adapter = new EventAdapter(this, events);
                recyclerView.setAdapter(adapter);

            }
            progressBar.setVisibility(View.INVISIBLE);
            if (events.isEmpty())
                emptyText.setText("No hay eventos programados");
        } catch (Exception e)
        {
            // A missing array or a non-object element read by getJSONObject lands here, and so
            // does any other failure. Events parsed before the failure stay in the list.
            System.out.println("La excepcion es: " + e.getMessage());
            AlertHelper alertHelper = new AlertHelper();
            alertHelper.showAlert(this,"Error!","No se puede procesar la consulta.");
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setText("No hay eventos programados");

        }
        }




    /**
     * Tries the next host after any Volley error. With the three entries in serverUrls, failures
     * at indexes 0 and 1 each trigger a retry. After the third failure serverIndex is 3, which is
     * not less than 3, so the bar hides and the empty message shows.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        System.out.println("error de eventos: " + error.getMessage());



            serverIndex++;
            if (serverIndex < serverUrls.length) {
                loadEvents();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                emptyText.setText("No hay eventos programados");
            }

        }

    /**
     * Inflates the menu and wires its cast button; the returned item becomes castMenuItem, which
     * the cast listener hides when no devices are available.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.eventos_menu,menu);

        // getting reference for chromecast

        castMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item_2);


        return true;
    }

    /**
     * Removes any overlay still on screen, then builds a new one anchored to the cast button, but
     * only when that button exists and is visible. The build is posted to this thread's message
     * queue rather than run inline. setSingleTime limits the overlay to a single showing, and
     * dismissal clears castOverlay so the next call does not remove an overlay that is already
     * gone.
     */
    private void showCastOverlay()
    {
        if (castOverlay != null) {
            castOverlay.remove();
        }

        if (castMenuItem != null && castMenuItem.isVisible()) {
            new Handler().post(() -> {
                IntroductoryOverlay.Builder overlayBuilder =
                        new IntroductoryOverlay.Builder(this, castMenuItem);
                overlayBuilder.setTitleText(R.string.overlay_text);
                overlayBuilder.setSingleTime();
                overlayBuilder.setOnOverlayDismissedListener(() -> castOverlay = null);
                castOverlay = overlayBuilder.build();
                castOverlay.show();
            });
        }
    }

    /**
     * Requests an interstitial using the ad unit id from AppUtils.getAdId for key 2. A listener is
     * attached only when that id equals one of the two fixed strings; otherwise a dialog says the
     * app was modified and no listener is set. With the listener attached, a loaded ad is shown at
     * once. A network failure, or any code other than invalid-request or no-fill, shows a dialog;
     * invalid-request and no-fill stay silent.
     */
    public void loadInterstitialAd(final Context context)
    {
         final AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AppUtils.getAdId("2",this)); //EVENTOS ID INTERSTICIAL
        interstitialAd.loadAd(adRequest);

        if(interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712"))
        {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                int e = errorCode.getCode();
                if (e == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    HomeActivityUtil.showMessageDialog(context, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                } else if (e != AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    if (e == AdRequest.ERROR_CODE_NO_FILL) {
                        return;
                    } else {
                        HomeActivityUtil.showMessageDialog(context,"Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");

                    }
                }
            }

            @Override
            public void onAdLoaded() {
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }

            }
        });
    } else {
            HomeActivityUtil.showMessageDialog(context,"La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }


    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and simply finishes the
     * screen; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int thisId = item.getItemId();
        if (thisId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregisters the cast listener while paused. An exception, such as one from a null
     * castContext, is printed and ignored so that super.onPause still runs.
     */
    @Override
    protected void onPause()
    {
        try {
            castContext.removeCastStateListener(castStateListener);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Registers the listener again on each resume, after super.onResume; any failure is printed
     * and ignored.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            castContext.addCastStateListener(castStateListener);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
