/*
 * Fetches YouTube video lists for a fixed set of named channels through the YouTube Data API and
 * turns each result into a Video. The constructor builds one client and prepares one of two
 * reusable requests. One is a playlist-items request whose playlist depends on the channel name
 * and the static Utils.posicionMenu; the other is a search request limited to the channel.
 * obtenerVideos, busquedaVideo and ultimoVideo each reconfigure and run the shared search request,
 * while obtenerPlayList runs the playlist request and pages through it with the static
 * Utils.posicionToken. ultimoVideo also keeps the newest publish time per channel in default
 * shared preferences to tell when a new upload appears.
 */
package com.jaldevo.Comun;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.jaldevo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one channel name and one mode chosen in the constructor; the request field
 * for the other mode stays null.
 */
public class YoutubeConnector
{
    /**
     * API key attached with setKey to each request the constructor prepares; the client itself
     * adds no credentials.
     */
    public static final String KEY = "YOUR_YOUTUBE_API_KEY";
    //Raiz de la API de YouTube; se puede apuntar a otro servidor
    public static String ROOT_URL = YouTube.DEFAULT_ROOT_URL;

    /**
     * Client built once per instance with ROOT_URL as read at construction time, so later changes
     * to ROOT_URL reach only new instances.
     */
    private YouTube youtube;
    /**
     * Search request created only when playList is false; each of obtenerVideos, busquedaVideo and
     * ultimoVideo sets q, maxResults, order and publishedBefore itself before executing it.
     */
    private YouTube.Search.List query;
    /**
     * Playlist-items request created only when playList is true; its page token is taken from
     * Utils.posicionToken on each obtenerPlayList call.
     */
    private YouTube.PlaylistItems.List lista;
    /**
     * Channel name as given; it selects the channel id, the playlist id and the preferences key
     * used by ultimoVideo.
     */
    private String canal;
    /**
     * Used for the application name and for the default shared preferences read in ultimoVideo.
     */
    Context contexto;

    /**
     * playList is unboxed, so it must not be null. The channel name must match a case in
     * obtenerIdCanal or obtenerIdPlayList exactly, accents included, or an empty id is sent with
     * the request.
     */
    public YoutubeConnector(Context context, String canal, Boolean playList)
    {
        // canal must be stored before obtenerIdPlayList runs further down, since that method reads
        // the field rather than a parameter.
        this.canal = canal;
        this.contexto = context;
        //youtube Api
        youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer()
        {
            // Does nothing, so requests get no extra headers or timeouts and the only credential
            // they carry is the key set on each request.
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException
            {
            }
        }).setRootUrl(ROOT_URL).setApplicationName(context.getString(R.string.app_name)).build();

        // If creating a request throws IOException it is swallowed here and the matching field
        // stays null.
        try
        {
            if(playList)
            {
                // Asks for both the id and snippet parts; obtenerPlayList reads title, thumbnails,
                // publish date and resourceId from the snippet.
                lista = youtube.playlistItems().list("id,snippet");

                lista.setKey(KEY);

                //Modificamos el idPlaylist según las opciones seleccionadas por el usuario
                lista.setPlaylistId(obtenerIdPlayList());
            }
            else
            {
                query = youtube.search().list("id,snippet");
                query.setKey(KEY);
                // Limiting results to videos keeps getId().getVideoId() filled in for every result
                // the list methods read.
                query.setType("video");
                query.setChannelId(obtenerIdCanal(this.canal));
                // Field mask trims the response to the four values the loops read; a field left
                // out here would come back null from the getters used later.
                query.setFields("items(id/videoId,snippet/title,snippet/publishedAt,snippet/thumbnails/default/url)");
            }

        }
        catch (IOException e)
        {

        }
    }

    /**
     * Maps a fixed channel name to its channel id. Any other name, including a spelling without
     * its accent, yields an empty string, and a null name throws NullPointerException from the
     * string switch.
     */
    public String obtenerIdCanal(String nombreCanal)
    {
        String idCanal = "";
        switch (nombreCanal)
        {
            case "Apple":
                idCanal = "UC_9H4QOc7C9Dz1nQaQL-24Q";
                break;
            case "Android":
                idCanal = "UC8ootkKAbJC9bABoRcQf0Kw";
                break;
            case "Windows":
                idCanal = "UCxmFbvPapeb4lZA-Lzp06Sw";
                break;
            case "Fit":
                idCanal = "UCVdSRZoKq0rk8tfBp9Qq6mw";
                break;
            case "Juegos":
                idCanal = "UCuYXgkb2KSXBXtEYr17ioLA";
                break;
            case "Vlogs":
                idCanal = "UCL1SkfZh1bXJC6KQJQ9AiIg";
                break;
            case "Fotografía":
                idCanal = "UCYiM4Q8MQVayYuwWWB1xvZg";
                break;
            case "Cocina":
                idCanal = "UCzWJkNVph6VeFNiZdTMcQlQ";
                break;
            case "Música":
                idCanal = "UCD9WIM8AvWPmq-7dVW6BNfg";
                break;
            case "Curiosidades":
                idCanal = "UCoLzvPkklaLGugQNVnQMM8Q";
                break;
            case "Belleza":
                idCanal = "UCLrF2RWLJIF1wt6wR_y4hdg";
                break;
            case "Corazón":
                idCanal = "UCyCho5OnOoeQi2Gs5W3pmnA";
                break;
            case "Educación":
                idCanal = "UCFCx2sxXVnYG0C4pKfGQNNA";
                break;
            case "Motor":
                idCanal = "UCxD4duSqUGRfNRzqLC6Qajw";
                break;
            case "Deportes":
                idCanal = "UC2ML3sJGZcQGOOWPkMKWCBw";
        }

        return idCanal;
    }

    /**
     * Returns one page of the channel's newest videos, newest first. Pass null for the first page
     * and the publish date of the last video shown to get the next one. Returns null if the
     * request throws IOException, and an empty list if the API returns no items.
     */
    public ArrayList<Video> obtenerVideos(DateTime ultimaFecha)
    {
        int limite = 0;
        ArrayList<Video> videosLista = null;
        query.setMaxResults(10L);
        query.setOrder("date");
        // Settings on query persist between calls, so the text filter of busquedaVideo is cleared
        // and publishedBefore is set on every call, to null for a first page.
        query.setQ(null);
        query.setPublishedBefore(ultimaFecha);
        // With a cutoff, 11 results are requested and index 0 is skipped, treating the first
        // result as the video already shown at ultimaFecha. For example, 11 items back give Videos
        // from indexes 1 to 10, so a page holds at most 10 either way.
        if(ultimaFecha!=null)
        {
            query.setMaxResults(11L);
            limite=1;
        }

        try
        {
            SearchListResponse response = query.execute();
            List<SearchResult> results = response.getItems();

            videosLista = new ArrayList<>();

            for(int i=limite;i<results.size();i++)
            {
                Video item = new Video();
                item.setTitulo(results.get(i).getSnippet().getTitle());
                // The default thumbnail URL is rewritten by cambiarUrl to the larger image file at
                // the same path.
                item.setUrlImagen(cambiarUrl(results.get(i).getSnippet().getThumbnails().getDefault().getUrl()));
                item.setFecha(results.get(i).getSnippet().getPublishedAt());
                item.setId(results.get(i).getId().getVideoId());
                videosLista.add(item);
            }
        }
        catch(IOException e)
        {

        }

        return videosLista;
    }

    /**
     * Same paging as obtenerVideos but filtered by cadenaBusqueda; the q value stays on the shared
     * request until obtenerVideos or ultimoVideo clears it.
     */
    public ArrayList<Video> busquedaVideo(String cadenaBusqueda, DateTime ultimaFecha)
    {
        int limite = 0;
        ArrayList<Video> videosBusqueda = null;
        query.setQ(cadenaBusqueda);
        query.setMaxResults(10L);
        query.setOrder("date");
        query.setPublishedBefore(ultimaFecha);
        // Same cutoff rule as obtenerVideos: ask for 11 and drop index 0, so at most 10 results
        // come back.
        if(ultimaFecha!=null)
        {
            query.setMaxResults(11L);
            limite = 1;
        }

        try
        {
            SearchListResponse response = query.execute();
            List<SearchResult> results = response.getItems();

            videosBusqueda = new ArrayList<>();

            for(int i=limite;i<results.size();i++)
            {
                Video item = new Video();
                item.setTitulo(results.get(i).getSnippet().getTitle());
                item.setUrlImagen(cambiarUrl(results.get(i).getSnippet().getThumbnails().getDefault().getUrl()));
                item.setFecha(results.get(i).getSnippet().getPublishedAt());
                item.setId(results.get(i).getId().getVideoId());
                videosBusqueda.add(item);
            }
        }
        catch(IOException e)
        {

        }

        return videosBusqueda;
    }

    /**
     * Checks whether the channel's newest video is newer than the one recorded last time. Unlike
     * the list methods it lets IOException propagate. Returns null for an empty channel, on the
     * first check ever for this channel, and when the newest date is not after the stored one.
     */
    public Video ultimoVideo() throws IOException
    {
        Video ultimoVideo = null;
        // One result, newest first, with no text filter and no cutoff, so a search term from
        // busquedaVideo or a paging date does not carry over into this check.
        query.setMaxResults(1L);
        query.setOrder("date");
        query.setQ(null);
        query.setPublishedBefore(null);

        SearchListResponse response = query.execute();
        // A channel that returns no items has no new video.
        List<SearchResult> results = response.getItems();
        if(results.isEmpty()) return null;

        Video item = new Video();
        item.setTitulo(results.get(0).getSnippet().getTitle());
        // Unlike the list methods, the thumbnail URL is kept as returned, without going through
        // cambiarUrl.
        item.setUrlImagen(results.get(0).getSnippet().getThumbnails().getDefault().getUrl());
        item.setFecha(results.get(0).getSnippet().getPublishedAt());
        item.setId(results.get(0).getId().getVideoId());

        // The preference key is "ultimaFecha" followed by the channel name, and it holds the
        // publish time in milliseconds.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contexto);
        // On the first check the date is only recorded and ultimoVideo stays null, so nothing is
        // reported for a channel until a later check sees a newer upload.
        if(!pref.contains("ultimaFecha"+canal))
        {
            long fecha = item.getFecha().getValue();
            pref.edit().putLong("ultimaFecha"+canal, fecha).commit();
        }
        else
        {
            long fecha = item.getFecha().getValue();
            // Only a strictly newer date counts. For example, stored 1000 and newest 1000 gives
            // null, while newest 2000 stores 2000 and returns the item. commit() writes
            // synchronously, so the next call sees the new value.
            if(pref.getLong("ultimaFecha"+canal,0)<fecha)
            {
                pref.edit().putLong("ultimaFecha" + canal, fecha).commit();
                ultimoVideo = item;
            }
        }

        return ultimoVideo;
    }

    /**
     * Returns the next page of up to 10 playlist entries, using the static Utils.posicionToken as
     * a cursor shared by every instance. An empty string means start from the first page, any
     * other string is the page token to continue from, and null means the end was reached, in
     * which case no request is made.
     */
    public ArrayList<Video> obtenerPlayList()
    {
        ArrayList<Video> videosLista = null;
        lista.setMaxResults(10L);
        if(Utils.posicionToken != null)
        {
            if(!Utils.posicionToken.equals(""))
                lista.setPageToken(Utils.posicionToken);
            else
                lista.setPageToken(null);

            try
            {
                // If this throws IOException the token is left unchanged, so the same page can be
                // asked for again, and null is returned.
                PlaylistItemListResponse response = lista.execute();
                List<PlaylistItem> results = response.getItems();

                videosLista = new ArrayList<>();

                for(int i=0;i<results.size();i++)
                {
                    // Entries titled "Private video", and deleted ones, which have no thumbnails, are
                    // dropped, so a page can hold fewer than 10 items.
                    if(!(results.get(i).getSnippet().getTitle().equalsIgnoreCase("Private video")) && results.get(i).getSnippet().getThumbnails() != null)
                    {
                        Video item = new Video();
                        item.setTitulo(results.get(i).getSnippet().getTitle());
                        item.setUrlImagen(cambiarUrl(results.get(i).getSnippet().getThumbnails().getDefault().getUrl()));
                        item.setFecha(results.get(i).getSnippet().getPublishedAt());
                        // Playlist items carry the video id in snippet.resourceId; the item's own
                        // id names the playlist entry, not the video.
                        item.setId(results.get(i).getSnippet().getResourceId().getVideoId());
                        videosLista.add(item);
                    }
                }

                // The API leaves out the next page token on the last page, so the token becomes
                // null and later calls return empty lists until the caller sets it back to an
                // empty string.
                Utils.posicionToken = response.getNextPageToken();
            }
            catch(IOException e)
            {

            }
        }
        else
        {
            // Reached once the last page has been read: an empty list, with no request sent.
            videosLista = new ArrayList<>();
        }

        return videosLista;
    }

    public String cambiarUrl(String url)
    {
        String nuevaUrl = null;
        String finalUrl = "maxresdefault.jpg";
        String[] partesUrl = url.split("/");
        nuevaUrl = partesUrl[0] + "//" + partesUrl[2] + "/" + partesUrl[3] + "/" + partesUrl[4] + "/" + finalUrl;

        return nuevaUrl;
    }

    /**
     * Picks the playlist id from the channel name and the static Utils.posicionMenu, read once
     * when the constructor runs. Positions start at 2 and the upper end differs per channel, for
     * example 2 to 9 for Apple but only 2 to 3 for Fit. Any other channel or position yields an
     * empty string.
     */
    public String obtenerIdPlayList()
    {
        String idPlayList = "";
        switch(canal)
        {
            case "Android":
                // Android accepts positions 2 to 8.
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLHIxelPCVLAuLpS1i2NuGweTRZOH9ErX4";
                        break;
                    case 3:
                        idPlayList  = "PLHIxelPCVLAsB6_oiWIxGEkWJbyssCSJE";
                        break;
                    case 4:
                        idPlayList  = "PLHIxelPCVLAum4Y7uNpUO635mrt_NCSWJ";
                        break;
                    case 5:
                        idPlayList  = "PLHIxelPCVLAuuyggliZ1-s5H7NibFlJwh";
                        break;
                    case 6:
                        idPlayList  = "PLHIxelPCVLAukccPE_CcIfgA5v_ef_9c9";
                        break;
                    case 7:
                        idPlayList  = "PLHIxelPCVLAvWiWIINfYUWbZS9xVO_mTY";
                        break;
                    case 8:
                        idPlayList = "PLHIxelPCVLAvjbdLvuKmm6jMlL5LrtXXg";
                        break;
                }
                break;
            case "Apple":
                // Apple is the only channel that also maps position 9.
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLgueZwWxItXYjlLsXj1oKTLOCrPIgqgUu";
                        break;
                    case 3:
                        idPlayList  = "PLgueZwWxItXal5hFnONgLaUWdmqMLv8yq";
                        break;
                    case 4:
                        idPlayList  = "PLgueZwWxItXaVLsq9I980Dz_7qVZ-zyL-";
                        break;
                    case 5:
                        idPlayList  = "PLgueZwWxItXanA6aKTAtdZUPTkSFZ6Uam";
                        break;
                    case 6:
                        idPlayList  = "PLgueZwWxItXaI85vUyxXmPbpIjY4noiAC";
                        break;
                    case 7:
                        idPlayList  = "PLgueZwWxItXZCwzriIA4LakkjBYuPa5sR";
                        break;
                    case 8:
                        idPlayList  = "PLgueZwWxItXbQMgWarOfkZqbg-5Zib4tB";
                        break;
                    case 9:
                        idPlayList  = "PLgueZwWxItXYX6YL0bcTyxzPsoSOQjzCZ";
                        break;
                }
                break;
            case "Windows":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLyT9uOZCa8HpO_bDLyQhIFSyzkaAiNRNs";
                        break;
                    case 3:
                        idPlayList  = "PLyT9uOZCa8Hp0TiC--3uV9PzOUfJdkSRE";
                        break;
                    case 4:
                        idPlayList  = "PLyT9uOZCa8HqXbuNd0fuEdreZMMqn-RyZ";
                        break;
                    case 5:
                        idPlayList  = "PLyT9uOZCa8HpZ3WJrOXzIr8T31jxE8K46";
                        break;
                    case 6:
                        idPlayList  = "PLyT9uOZCa8Hr2MO414qhQc5jJ0wJsLUXT";
                        break;
                    case 7:
                        idPlayList  = "PLyT9uOZCa8Hqp9XzhKxjRBJ5y1Y4alla4";
                        break;
                    case 8:
                        idPlayList  = "PLyT9uOZCa8Ho61FT3-iNRLuM-fl8WTup1";
                        break;
                }
                break;
            case "Deportes":
                // Deportes, like Juegos, Vlogs, Cocina, Curiosidades and Corazón, accepts
                // positions 2 to 4.
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PL399B9Td1LyCaEwlrDQ-baaHUGhAuZaE6";
                        break;
                    case 3:
                        idPlayList  = "PL399B9Td1LyDxsJmnS4ziQ5XbVwoIIegU";
                        break;
                    case 4:
                        idPlayList  = "PL399B9Td1LyAa3u9e6BdEjvabJbERLd_6";
                        break;
                }
                break;
            case "Fit":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLRACbZUKYyiByrLbUFAlahiPc4XbBowKo";
                        break;
                    case 3:
                        idPlayList  = "PLRACbZUKYyiAGF7K6Y-KAbkYyQtNpZyhg";
                        break;
                }
                break;
            case "Juegos":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLe6IvY7QjGo5MeQ0qAG70TzQ3BgYlvxaI";
                        break;
                    case 3:
                        idPlayList  = "PLe6IvY7QjGo6NwNMXn-I1FxqDHZa0trkF";
                        break;
                    case 4:
                        idPlayList  = "PLe6IvY7QjGo5uXue2BMbVvHb4SnhhIXhb";
                        break;
                }
                break;
            case "Vlogs":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLujHvWtXQk0NCW2jt8Lylq51e7XJfDr9s";
                        break;
                    case 3:
                        idPlayList  = "PLujHvWtXQk0NehQryoQg0xpcLvoCgLGWl";
                        break;
                    case 4:
                        idPlayList  = "PLujHvWtXQk0Pt04LVY476wFPKlNuppLqL";
                        break;
                }
                break;
            case "Fotografía":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLUnBNNwuOCsH3Oj-xS6_B4rDjvhVAaD0V";
                        break;
                    case 3:
                        idPlayList  = "PLUnBNNwuOCsHH33A-BfXtuiw_ferClCM2";
                        break;
                    case 4:
                        idPlayList  = "PLUnBNNwuOCsGrzzyrjh_SiR8VhiI-8Cb0";
                        break;
                    case 5:
                        idPlayList  = "PLUnBNNwuOCsG8p0UxxBM8ZdkToMtsojq7";
                        break;
                    case 6:
                        idPlayList  = "PLUnBNNwuOCsG2-p4M1HGbkvK3o2nI6N1r";
                        break;
                }
                break;
            case "Cocina":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLsk9SuwnKWs0XkuploXYUwMPASsglG2fH";
                        break;
                    case 3:
                        idPlayList  = "PLsk9SuwnKWs3o_wDKkWr14-RKS9zUWQ-c";
                        break;
                    case 4:
                        idPlayList = "PLsk9SuwnKWs2nrAb5TUMXgN5YL0j8Cotf";
                        break;
                }
                break;
            case "Música":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PL-mQSqm2aeVZuiyhKFvehivHZ0BrQxxDf";
                        break;
                    case 3:
                        idPlayList  = "PL-mQSqm2aeVZaV-RgS-i28pFLNVRhFaWe";
                        break;
                }
                break;
            case "Curiosidades":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLwg_5oCrzcnOf7t3d92wZ3xWUHJ8V1m8e";
                        break;
                    case 3:
                        idPlayList  = "PLwg_5oCrzcnOKH3A58JJi_olCnrkw94pa";
                        break;
                    case 4:
                        idPlayList  = "PLwg_5oCrzcnODZIER9CkCnxuc4myh_esG";
                        break;
                }
                break;
            case "Belleza":
                // Belleza accepts positions 2 to 7.
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLOrtRJSyl4eQ5KQqyfRohJa3g02v_ilt1";
                        break;
                    case 3:
                        idPlayList  = "PLOrtRJSyl4eQi7x8E1NPZjPXtNca4ocyo";
                        break;
                    case 4:
                        idPlayList  = "PLOrtRJSyl4eR0eL94ft5dv3u4Yb06Ww0v";
                        break;
                    case 5:
                        idPlayList  = "PLOrtRJSyl4eSXXKsKXxqvPq8rn5FYqCZI";
                        break;
                    case 6:
                        idPlayList  = "PLOrtRJSyl4eRSzBl1i17TM7zmwxvr-u7O";
                        break;
                    case 7:
                        idPlayList  = "PLOrtRJSyl4eQCkbSKP--VUa4BWQD2sN7P";
                        break;
                }
                break;
            case "Corazón":
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLweiu2ptWyFN3vOI4mDPb5Roewh6ol4Tu";
                        break;
                    case 3:
                        idPlayList  = "PLweiu2ptWyFOAg9CUcmKrFz18vnUCiN8U";
                        break;
                    case 4:
                        idPlayList  = "PLweiu2ptWyFPdiCbPAcYMWXaYyZFjmeqm";
                        break;
                }
                break;
            case "Educación":
                // Educación, like Fit and Música, accepts only positions 2 and 3.
                switch(Utils.posicionMenu)
                {
                    case 2:
                        idPlayList  = "PLM2t4iofcsn733hf73E41ybwlsUutw4Jd";
                        break;
                    case 3:
                        idPlayList  = "PLM2t4iofcsn7FhTKI-evarrlM7c8oNJUX";
                        break;
                }
                break;
        }

        // When nothing matched, the empty string goes unchanged to setPlaylistId in the
        // constructor.
        return idPlayList;
    }
}
