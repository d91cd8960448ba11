/*
 * Runs the home screen: it asks for acceptance of a privacy policy until the acceptance is stored,
 * subscribes to push topics on first run, registers the device with the server on each resume, and
 * launches the player screen behind an interstitial ad. prefs is loaded in onCreate and shared by
 * the policy, token and topic methods, so they must not run before it is set. The token saved from
 * the registration response's tk header is the value EventActivity later posts with its events
 * request.
 */
package com.app.lt.scores.lt_Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lt.scores.adapters.ChannelAdapter;
import com.app.lt.scores.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.app.lt.scores.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class HomeActivityUtil extends AppCompatActivity
{
    /**
     * Set from the ANDROID_ID secure setting in onCreate and read again on each resume before it
     * is sent as did.
     */
    String deviceId;

    /**
     * The activity itself, kept so that inner classes and background threads can reach it.
     */
    Context context;

    /**
     * Set to true when the registration POST succeeds.
     */
    private boolean registered;

    Dialog dialog;

    InterstitialAd interstitialAd;
    ProgressBar progressBar;
    SharedPreferences prefs;
    /**
     * Target screen for lanzarTv; the ad listener starts it with extraValue attached under abc.
     */
    Intent nextIntent;
    /**
     * Value of the ddd extra from the launching intent, passed on to the next screen under abc.
     */
    String extraValue;


    /**
     * True only when the UI mode reports a television; the ad listener uses this to decide whether
     * an invalid ad request still lets the user through.
     */
    public static boolean isTelevision(Context context)
    {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }



    /**
     * Shows the policy text in a non-cancelable dialog, so the user must press one of its two
     * buttons: accepting stores the flag, and declining closes the screen.
     */
    private void showPrivacyPolicy()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Política de Privacidad");
        alertDialog.setMessage("La presente Política de Privacidad establece los términos en que Lots TV usa y protege la información que es proporcionada por sus usuarios al momento de utilizar su aplicación. Estamos comprometidos con la seguridad de los datos de nuestros usuarios. Cuando le pedimos llenar los campos de información personal con la cual usted pueda ser identificado, lo hacemos asegurando que sólo se empleará de acuerdo con los términos de este documento. Sin embargo esta Política de Privacidad puede cambiar con el tiempo o ser actualizada por lo que le recomendamos y enfatizamos revisar continuamente esta página para asegurarse que está de acuerdo con dichos cambios.\n" +
                "\n" +
                "1. Información que es recogida\n" +
                "\n" +
                "Nuestro aplicación podrá recoger información personal por ejemplo: Nombre,  información de contacto como  su dirección de correo electrónico.\n" +
                "\n" +
                "2. Uso de la información recogida\n" +
                "\n" +
                "Nuestra aplicación emplea la información con el fin de proporcionar el mejor servicio posible, particularmente para mantener la comunicación con nuestros usuarios, y mejorar nuestros productos y servicios.  Es posible que sean enviados correos electrónicos a través de nuestro sitio con respuesta a sus solicitudes, nuevos productos y otra información publicitaria que consideremos relevante para usted o que pueda brindarle algún beneficio, estos correos electrónicos serán enviados a la dirección que usted proporcione y podrán ser cancelados en cualquier momento.\n" +
                "\n" +
                "Lots TV está altamente comprometido para cumplir con el compromiso de mantener su información segura. Usamos los sistemas más avanzados y los actualizamos constantemente para asegurarnos que no exista ningún acceso no autorizado.\n" +
                "\n" +
                "3. Herramientas de Terceros\n" +
                "\n" +
                "Esta aplicación usa herramientas de terceros que pudieran ser de su interés. Como lo son Firebase y AdMob, y no somos responsables de los términos o privacidad ni de la protección de sus datos en esos terceros. Dichas herramientas están sujetas a sus propias políticas de privacidad por lo cual es recomendable que los consulte para confirmar que usted está de acuerdo con estas.\n" +
                "\n" +
                "4. Control de su información personal\n" +
                "\n" +
                "Lots TV no venderá, cederá ni distribuirá la información personal que es recopilada sin su consentimiento.\n" +
                "\n" +
                "Lots TV Se reserva el derecho de cambiar los términos de la presente Política de Privacidad en cualquier momento.");
        alertDialog.setCancelable(false);


        // alert dialog positive button
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                acceptPolicy();
            }
        });

        // alert dialog negative button
        alertDialog.setNegativeButton("Declinar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                declinePolicy();
            }
        });

        // show alert dialog
        alertDialog.show();
    }

    /**
     * Static so other screens, such as EventActivity, can show a one-button message. On API 21 and
     * later it uses the Material alert theme, and its button only dismisses the dialog.
     */
    public static void showMessageDialog(final Context cxt, String message)
    {
        AlertDialog.Builder dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialog = new AlertDialog.Builder(cxt,
                    android.R.style.Theme_Material_Dialog_Alert);
        else
            dialog = new AlertDialog.Builder(cxt);

        dialog.setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        return;
                    }
                })
                .show();
    }

    /**
     * Any stored value other than si, including the default no when nothing has been saved, counts
     * as not accepted.
     */
    public boolean isPolicyAccepted() {
        String s = prefs.getString("POLITICA", "no");
        if(s.equals("si"))
            return true;
        else
            return false;
    }

    /**
     * commit writes synchronously, so the flag is on disk before the dialog closes.
     */
    public void acceptPolicy() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("POLITICA", "si");
        editor.commit();
    }

    /**
     * Declining closes this screen and leaves the flag unset, so the policy appears again the next
     * time onCreate runs.
     */
    public void declinePolicy()
    {
        finish();

    }

    /**
     * Loads an interstitial and lets its listener drive navigation to nextIntent, so nextIntent
     * must be set before this runs, as lanzarTv does. A listener is attached only when the ad unit
     * id equals one of the two fixed strings; otherwise a modified-app dialog appears and no
     * navigation follows.
     */
    public void loadInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.getAdId("2",this)); // ID INTERSTICIAL
        System.out.println("ID Inter: " + AppUtils.getAdId("2",this));
        interstitialAd.loadAd(adRequest);

        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/0000000000") || interstitialAd.getAdUnitId().equals("ca-app-pub-3940256099942544/1033173712")) {
            interstitialAd.setAdListener(new AdListener() {
                // Closing a shown ad hides the bar and opens the next screen with extraValue under
                // abc.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if(progressBar != null)
                    {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    nextIntent.putExtra("abc", extraValue);

                    startActivity(nextIntent);
                }

                // Failure outcomes are as follows. A network error hides the bar and shows a
                // dialog. An invalid request proceeds only on a television. No fill proceeds as if
                // there were no ad. Any other code shows the Play services dialog without hiding
                // the bar.
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    int e = errorCode.getCode();
                    if (e == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        if(progressBar != null)
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // The ad request was unsuccessful due to network connectivity.
                        showMessageDialog(context, "Parece que no nos podemos conectar a internet, verifica que no tengas bloqueadores de pulicidad instalados, o ecríbenos.");
                    } else if (e == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        if (isTelevision(context)) {
                            nextIntent.putExtra("abc", extraValue);

                            startActivity(nextIntent);
                        }

                        // The ad request was invalid; for instance, the ad unit ID was incorrect
                    } else if (e == AdRequest.ERROR_CODE_NO_FILL) {
                        nextIntent.putExtra("abc", extraValue);

                        startActivity(nextIntent);
                        // The ad request was successful, but no ad was returned due to lack of ad inventory.
                    } else {
                        showMessageDialog(context, "Debes actualizar los Servicios de Google Play, para usar la app y contribuir al proyecto, si tienes dudas escríbenos y te ayudamos");
                    }


                }

                // A loaded ad is shown immediately and the bar is hidden; navigation waits for
                // onAdClosed.
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                        progressBar.setVisibility(View.INVISIBLE);
                    }

                }
            });
        } else {
            showMessageDialog(this, "La aplicación fue modificada, por lo cual no puede ser usada. \n Si tienes dudas contáctanos en nuestro grupo de Telegram");
        }


    }



    /**
     * Stores the registration token under tk, the key EventActivity reads. A null token removes
     * the key, because SharedPreferences treats putString with null as remove, and EventActivity
     * then falls back to -.
     */
    public void saveToken(String token) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tk", token);
        editor.commit();
    }


    /**
     * Fetches url with GET and treats the response body as the address to open in a viewer. Errors
     * are ignored, so nothing opens when the request fails.
     */
    public void openLink(String url)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String link) {

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(i);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Volley.newRequestQueue(this)

                .add(stringRequest);
    }

    /**
     * Runs only while notificaciones is 0: it subscribes to the all and eventos topics and then
     * sets notificaciones and noteventos to 1. The flags are written right away without waiting
     * for the subscriptions, so a failed subscription is not retried.
     */
    public void subscribeTopics()
    {
        if (prefs.getInt("notificaciones", 0) == 0) {
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    task.isSuccessful();
                }
            });
            FirebaseMessaging.getInstance().subscribeToTopic("eventos").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    task.isSuccessful();
                }
            });
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("noteventos", 1);
            editor.putInt("notificaciones", 1);
            editor.commit();
        }


    }

    /**
     * Shows the bar and targets HomePlayerActivity, leaving the actual navigation to the ad
     * listener.
     */
    public void lanzarTv(View view)
    {
        progressBar.setVisibility(View.VISIBLE);
        nextIntent = new Intent(this, HomePlayerActivity.class);

        loadInterstitialAd();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);



        context = this;

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        progressBar = findViewById(R.id.loading);
        progressBar.setVisibility(View.INVISIBLE);

        System.out.println("ID APP: " + AppUtils.getAdId("1",this));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // getExtras returns null when the launching intent has no extras, which would throw here;
        // a missing ddd key only gives null.
        extraValue = getIntent().getExtras().getString("ddd");

        //politicas de datos
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showPrivacyPolicy();
            }
        };

        // The preference is read on a background thread. The Handler, created on the main thread
        // in onCreate, receives the message there, so the dialog is shown on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isPolicyAccepted()) {
                    handler.sendEmptyMessage(0);

                }
            }
        }).start();

        // Called after prefs is set, which subscribeTopics reads.
        subscribeTopics();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resets the bar every time the screen returns to the foreground.
        progressBar.setVisibility(View.INVISIBLE);
        // Registration runs on a background thread on each resume: it reads the device id and
        // public IP, then posts ipv, ver and did to lstk.php under urlServer.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                deviceId =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                final String ip = ChannelAdapter.getPublicIp("https://checkip.amazonaws.com/", context);

                String strUrl = getString(R.string.urlServer) + "lstk.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                registered = true;
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }) {
                    // Datos enviados con la petición
                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ipv", ip);
                        params.put("ver", getString(R.string.version_app));
                        params.put("did", deviceId);
                        return params;
                    }
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response)
                    {

                        // The tk header of each parsed response is saved before the body is
                        // converted; when the header is absent, null is saved, which clears the
                        // stored token.
                        saveToken(response.headers.get("tk"));



                        return super.parseNetworkResponse(response);
                    }
                };

                Volley.newRequestQueue(context)
                        .add(stringRequest);

            }
        }).start();
    }

    /**
     * On each start, the screen closes when the running package name differs from the expected
     * one.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // verifica el nombre del paquete
        if (!getPackageName().equals("com.app.lt.scores")) {
            finish();
        }
    }

    /**
     * Shows the join layout in a dialog with no title and a transparent window background, so only
     * the layout's own content is visible.
     */
    public void unirme(View v)
    {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View promptView = getLayoutInflater().inflate(R.layout.unirse, null);
        dialog.setContentView(promptView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Opens the address that the server returns for the grupofacebook path under urlServer.
     */
    public void unirseFacebook(View v)
    {
        progressBar.setVisibility(View.VISIBLE);
        openLink(getString(R.string.urlServer) + "grupofacebook");

        if(progressBar != null)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Works the same way as unirseFacebook, but for the grupotelegram path.
     */
    public void unirseTelegram(View v)
    {
        progressBar.setVisibility(View.VISIBLE);
        openLink(getString(R.string.urlServer) + "grupotelegram");

        if(progressBar != null)
        {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }



}
