/*
 * Gates a live channel list behind a stored activation flag, then loads the channels and shows
 * them in two tabs. onViewCreated binds the views, builds the request queue and calls
 * promptForList. When the "act" preference is not "1", a dialog asks for a code, which
 * validateList either matches against the argument code or posts to as a URL. Once activated,
 * tickStatus cycles names through the status text and then requestChannels posts the stored token
 * to the current server, moving through serverUrls on errors. onResponse builds Channel objects,
 * refreshes stored favorites, saves the list and fills the pager.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.FavoritesStore;
import app.pager.PagerAdapter;
import app.utils.ChannelStore;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.lt.scores.R;
import com.app.lt.scores.lt_Activities.Channel;
import com.app.lt.scores.lt_Activities.EventActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    ProgressBar progressBar;
    FloatingActionButton fab;
    LinearLayout sadLayout;
    private JsonObjectRequest listRequest;
    private RequestQueue requestQueue;
    private FavoritesStore favoriteStore;
    private List<Channel> channels;
    /**
     * Static, so every instance shares the favorites list read most recently; isFavorite and
     * syncFavorite scan it.
     */
    private static ArrayList<Channel> favorites;
    private Context context;
    public ProgressBar channelProgress;
    /**
     * Index into serverUrls used by requestChannels; onViewCreated resets it to 0 and
     * onErrorResponse advances it by one per failed request.
     */
    int serverIndex;

    /**
     * Set from the "code" argument in onCreateView; validateList compares the whitespace-stripped
     * input to it, ignoring case.
     */
    String expectedCode = "";
    /**
     * Tried in order by requestChannels, each with /ss_ListarLive.php appended.
     */
    private String[] serverUrls = {
            "https://ws01.backend.example/d",
            "https://ws02.backend.example/d",
            "https://ws03.backend.example/d",

    };

    /**
     * Static and replaced in every onViewCreated, so getPagerAdapter returns the adapter of the
     * most recent view.
     */
    static PagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView loadingText;
    TextView serverText;

    public LiveFragment() {

    }

    /**
     * Either starts loading at once when activation is stored, or shows a dialog that cannot be
     * cancelled and asks for a list code.
     */
    private void promptForList() {

        if (getVipState()) {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            tickStatus();
            loadFavorites();
        } else {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
            dialogo.setCancelable(false);
            requireActivity().getLayoutInflater();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pedir_lista, null);
            EditText listInput = (EditText) view.findViewById(R.id.lista);

            // The builder gets null listeners because listeners set through it close the dialog on
            // any press; the real ones are attached after show so an empty entry can keep the
            // dialog open.
            dialogo.setView(view)
                    .setPositiveButton("Aceptar", null)
                    .setNegativeButton("Cancelar", null);
            AlertDialog alertDialog = dialogo.create();

            alertDialog.show();

            // getButton only returns the buttons once the dialog is shown, which is why this
            // follows show.
            Button positiveButton = ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input keeps the dialog open with a toast; any other text is validated
                    // and the dialog closes, whether or not validation later succeeds.
                    if (!listInput.getText().toString().isEmpty()) {
                        validateList(listInput.getText().toString());
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Ingresa una lista", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // This button only shows a toast, so the dialog cannot be left without submitting
            // text.
            Button negativeButton = ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Debes añadir tu lista", Toast.LENGTH_LONG).show();
                }
            });


        }
    }

    /**
     * A missing key reads as "-", which counts as not activated.
     */
    private boolean getVipState() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String executeOnce = prefs.getString("act", "-");
        return executeOnce.equals("1");
    }

    /**
     * Must run after channels is filled. Favorites come first in the tab order, then all channels,
     * which get the list under "canales".
     */
    private void setupPager() {
        CategoryFragment allChannelsFragment = new CategoryFragment();
        Bundle bundle = new Bundle();

        // Pasa datos al CategoryFragment
        bundle.putSerializable("canales", (Serializable) channels);
        allChannelsFragment.setArguments(bundle);


        FavoritesFragment favoritesFragment = new FavoritesFragment();
        pagerAdapter.addFragment(favoritesFragment, "Favoritos");
        pagerAdapter.addFragment(allChannelsFragment, "todos");
        viewPager.setAdapter(pagerAdapter);

    }

    private void validateList(final String code) {

        // All whitespace is removed, so " abc 1 " is compared as "abc1".
        String ifValid = code.replaceAll("\\s", "");


        // A match stores activation synchronously with commit, then starts the same load path as
        // an already activated start.
        if (ifValid.equalsIgnoreCase(expectedCode)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putString("act", "1");
            prefsEditor.commit();
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            tickStatus();

            loadFavorites();
        } else {
            final String url = ifValid.replaceAll("\\s", "");

            // El texto ingresado se usa como URL de validación
            StringRequest pelicuRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a body of exactly "1" activates, repeating the steps of the
                            // direct match.
                            if (response.equals("1")) {

                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                SharedPreferences.Editor prefsEditor = preferences.edit();
                                prefsEditor.putString("act", "1");
                                prefsEditor.commit();

                                progressBar.setVisibility(View.VISIBLE);
                                loadingText.setVisibility(View.VISIBLE);
                                tickStatus();

                                loadFavorites();


                            } else {
                                Toast.makeText(getActivity(), "Ocurrió un error, intenta de nuevo", Toast.LENGTH_LONG).show();
                                promptForList();
                            }

                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    System.out.println("mensaje de error: " + error.getMessage());
                    Toast.makeText(getActivity(), "Hay un error con tu lista", Toast.LENGTH_LONG).show();
                    // Like a rejected reply, a network error reopens the dialog, so the prompt
                    // keeps returning until activation succeeds.
                    promptForList();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> mapaJson = new HashMap<String, String>();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String token = preferences.getString("tk", "-");
                    mapaJson.put("tk", token);
                    return mapaJson;
                }
            };
            requestQueue.add(pelicuRequest);


        }
    }


    /**
     * Rewrites a stored favorite with fresh server data when its id is in the favorites list;
     * other channels are not written to the store.
     */
    private void syncFavorite(Channel channel) {
        String newId = channel.getId();
        if (isFavorite(newId)) {
            favoriteStore.updateFavorite(channel);
        }

    }

    /**
     * The set drops the repeated entries, leaving six distinct names; these are shuffled and
     * copied into an array whose length drives tickStatus.
     */
    private String[] getShuffledDomains() {
        Set<String> uniqueDomains  = new LinkedHashSet<>();
        uniqueDomains.add("acestream.com");
        uniqueDomains.add("telerium.com");
        uniqueDomains.add("wstream.com");
        uniqueDomains.add("pirlotv.com");
        uniqueDomains.add("rojadirecta.com");
        uniqueDomains.add("telerium.com");
        uniqueDomains.add("acestream.com");
        uniqueDomains.add("arenasports.com");

        List<String> shuffledList = new ArrayList<>(uniqueDomains );
        Collections.shuffle(shuffledList);

        // The list came from a set, so it holds no duplicates, and the LinkedHashSet keeps the
        // shuffled order.
        Set<String> uniqueShuffledDomains = new LinkedHashSet<>(shuffledList);

        String[] shuffledDomains = new String[uniqueShuffledDomains.size()];
        int index = 0;
        for (String domain : uniqueShuffledDomains) {
            shuffledDomains[index++] = domain;
        }

        return shuffledDomains;
    }


    /**
     * Posts the token as a JSON body, not as form fields, to the server at serverIndex; this
     * fragment handles both success and error.
     */
    private void requestChannels() {
        Map<String, String> params = new HashMap<>();
        // Uses the context field, so onViewCreated must have set it first.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String token = preferences.getString("tk", "-");
        params.put("tk", token);
        JSONObject mapaJson = new JSONObject(params);
        String url = serverUrls[serverIndex] + "/ss_ListarLive.php";
        listRequest =
                new JsonObjectRequest(Request.Method.POST, url, mapaJson, this, this);
        requestQueue.add(listRequest);
    }


    /**
     * Null until a view of this fragment has been created.
     */
    public static PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    private void setupEventButton(){

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(),EventActivity.class).putExtra("publi","si"));

            }
        });
    }

    /**
     * Reloads favorites before the channel request so that syncFavorite and isFavorite see current
     * data, resets channels and asks for the service message.
     */
    void loadFavorites(){

        favoriteStore = new FavoritesStore(context);
        favorites = favoriteStore.getFavorites();

        // Only logs the first favorite; the catch covers an empty list, where get(0) throws.
        try {
            System.out.println("el primer favorito es: " + favorites.get(0).getName());
        } catch (Exception e) {

        }

        channels = new ArrayList<>();

        fetchServiceMessage();
    }

    Handler handler;
    Runnable tickRunnable;
    /**
     * Grows by 1000 on every tickStatus call and is not reset in this class, so the sequence runs
     * once per fragment instance.
     */
    int elapsedMillis;
    /**
     * Each call reshuffles the names and adds 1000. It then either shows the name at index
     * elapsedMillis/1000 and reschedules itself 500 ms later, or stops and requests channels once
     * elapsedMillis equals length*1000. With six names, calls one to five show indexes 1 to 5, and
     * the sixth call, at 6000, sends the request about 2.5 s after the first.
     */
    public void tickStatus() {
        String[] shuffledDomains =  getShuffledDomains();


        // A Handler created without a looper binds to the calling thread, so started from UI
        // callbacks the repeats run on the main thread.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                tickStatus();
            }
        };


        elapsedMillis += 1000;

        System.out.println("total de array: "+shuffledDomains.length);
        if (elapsedMillis == shuffledDomains.length * 1000) {
            handler.removeCallbacks(tickRunnable);
            // Ya se mostraron todos los dominios: se piden los canales
            loadingText.setVisibility(View.GONE);
            serverText.setText("Procesando información");
            requestChannels();
        } else {
            serverText.setText(shuffledDomains[elapsedMillis/1000]);
            System.out.println("el valor de count es: " + elapsedMillis);
            handler.postDelayed(tickRunnable, 500);
        }

        System.out.println("valor de count es 2 es : "+elapsedMillis);
    }

    /**
     * Reads the expected code from the arguments; when there are no arguments the call throws
     * inside the try, a toast appears and expectedCode keeps its initial value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

       try {
             Bundle args = getArguments();
              expectedCode = args.getString("code");
        }catch (Exception e){
            Toast.makeText(getContext(), "Error, intenta nuevamente.", Toast.LENGTH_LONG).show();
        }

        return inflater.inflate(R.layout.fragment_live, container, false);

    }

    /**
     * With three URLs, failures at index 0 and 1 retry on the second and third URL; a third
     * failure makes serverIndex 3, which ends the retries and shows the sad layout.
     */
    @Override
    public void onErrorResponse(VolleyError e) {
        e.printStackTrace();
        serverIndex++;

        if (serverIndex < serverUrls.length) {
            // Si aún hay servidores por probar, intenta con el siguiente
            requestChannels();
        } else {
            // Si no quedan servidores por probar, muestra el sadLayout
            progressBar.setVisibility(View.INVISIBLE);
            serverText.setVisibility(View.GONE);
            sadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan by id over the static favorites list; an empty list returns false at once.
     */
    boolean isFavorite(String channelId) {
        if (favorites.size() < 1) {
            return false;
        }

        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId().equals(channelId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Posts the token as form fields and shows the text before the first '#' of the reply as a
     * toast, or the whole reply when it has no '#'. A failure is only logged and does not hold up
     * the channel request.
     */
    public void fetchServiceMessage() {

        StringRequest msgRequest = new StringRequest(Request.Method.POST, "https://ws01.backend.example/ss_msg.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("el service responde: " + response);
                        String[] parts = response.split("#");
                        Toast.makeText(context, parts[0], Toast.LENGTH_LONG).show();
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
                return mapaJson;

            }

        };
        requestQueue.add(msgRequest);
    }



    /**
     * Order matters: the views, context and requestQueue must be set before promptForList, which
     * may start tickStatus and network calls that use them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("LIVE " + getString(R.string.version_app));
        channelProgress = view.findViewById(R.id.pbloadingcanal);

        fab = view.findViewById(R.id.floatingActionButton);
        setupEventButton();
        sadLayout = view.findViewById(R.id.layout_sad);
        serverText = view.findViewById(R.id.textServer);

        loadingText = view.findViewById(R.id.textcarga);
        viewPager = view.findViewById(R.id.wpager);
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        tabLayout = view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        context = getContext();
        // One queue serves every request of this view; it must exist before promptForList.
        requestQueue = Volley.newRequestQueue(context);
        serverIndex = 0;
        progressBar = view.findViewById(R.id.pbnd);
        promptForList();

        // Runs after promptForList returns, so favorites and channels are set here even while the
        // dialog is still open; if loadFavorites already ran, they are simply read again.
        favoriteStore = new FavoritesStore(context);
        favorites = favoriteStore.getFavorites();

        channels = new ArrayList<>();

    }

    /**
     * A missing "tvCanales" makes optJSONArray return null, so length() throws inside the try and
     * the sad layout appears, as it does for any parse error.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("tvCanales");

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Channel chan = new Channel();
                JSONObject object = jsonArray.getJSONObject(i);
                chan.setName(object.optString("nombre_ch"));
                chan.setImage(object.optString("img_ch"));
                chan.setGenreName(object.optString("nombre_genero"));
                chan.setId(object.optString("id_ch"));
                chan.setGenre(object.optString("genero_ch"));
                chan.setToken(object.optString("token_ch"));
                // Both the token and the stream token are taken from "token_ch".
                chan.setStreamToken(object.optString("token_ch"));
                channels.add(chan);
                syncFavorite(chan);
            }

            // The cast holds because channels is only ever created as an ArrayList in this class.
            ChannelStore channelStore = new ChannelStore();
            channelStore.saveChannels((ArrayList<Channel>) channels);
            setupPager();
            fab.show();
            // The bounce animation is stretched to 2000 ms.
            Animation shake= AnimationUtils.loadAnimation(fab.getContext(),R.anim.bounce);
            shake.setDuration(2000);
            fab.startAnimation(shake);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("la excepcion es: " + e.getMessage());
            sadLayout.setVisibility(View.VISIBLE);
        }
        // Runs after both success and failure, hiding the progress bar and status text in each
        // case.
        progressBar.setVisibility(View.INVISIBLE);
        serverText.setVisibility(View.GONE);
    }

}
