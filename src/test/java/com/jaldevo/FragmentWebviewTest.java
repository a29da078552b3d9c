/*
 * Checks the string rewrites that FragmentWebview applies to news HTML, calling its methods
 * directly on one plain instance with literal input and asserting on the returned markup. Bare
 * YouTube links become embedded players, appbox shortcodes become store links, and caption
 * shortcodes are unwrapped so that the caption text follows its image.
 */
package com.jaldevo;

import com.jaldevo.WebPager.FragmentWebview;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//Transformaciones del contenido de una noticia antes de mostrarla
public class FragmentWebviewTest extends Apoyo {

    private final FragmentWebview f = new FragmentWebview();

    @Test
    public void enlacesDeYoutubeComoReproductor() {
        // The two bare watch links should become iframes, while the third, already inside an href
        // attribute, must stay a plain link.
        String html = f.obtenerUrlVideo("<p>a</p> https://www.youtube.com/watch?v=dQw4w9WgXcQ y https://www.youtube.com/watch?v=aaaaaaaaaaa "
                + "<a href=\"https://www.youtube.com/watch?v=bbbbbbbbbbb\">enlace</a>");
        assertTrue(html.contains("src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\"><br></iframe> y <iframe"));
        assertTrue(html.contains("src=\"https://www.youtube.com/embed/aaaaaaaaaaa\""));
        assertTrue(html.contains("href=\"https://www.youtube.com/watch?v=bbbbbbbbbbb\""));
        // A short link becomes the same embed form, and the surrounding "a " and " b" are kept
        // exactly.
        assertEquals("a <iframe allowfullscreen=\"allowfullscreen\" height=\"300px\" src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\"><br></iframe> b",
                f.obtenerUrlVideoCorto("a http://youtu.be/dQw4w9WgXcQ b"));
        //Un contenido que empieza por el enlace
        assertTrue(f.obtenerUrlVideo("https://www.youtube.com/watch?v=dQw4w9WgXcQ y").startsWith("<iframe allowfullscreen"));
        assertTrue(f.obtenerUrlVideoCorto("http://youtu.be/dQw4w9WgXcQ y").startsWith("<iframe allowfullscreen"));
    }

    @Test
    public void cajasDeAppsComoEnlacesDeTienda() {
        assertTrue(f.obtenerUrlApp("[appbox googleplay com.ejemplo.app]").contains("href=\"https://play.google.com/store/apps/details?id=com.ejemplo.app\""));
        // The package name may come with or without an "id=" prefix, and both give the same store
        // link.
        assertTrue(f.obtenerUrlApp("[appbox googleplay id=com.otra.app]").contains("href=\"https://play.google.com/store/apps/details?id=com.otra.app\""));
        assertTrue(f.obtenerUrlAppStore("x [appbox appstore 12345] y").contains("href=\"https://itunes.apple.com/es/app/id12345\">Descargar la App</a>"));
        assertTrue(f.obtenerUrlAppWindows("[appbox windowsstore 9abc]").contains("href=\"http://apps.microsoft.com/windows/app/9abc\""));
    }

    //Cada leyenda queda en su caja tras su imagen, este o no la imagen dentro de un enlace
    @Test
    public void leyendasDeImagen() {
        // This is the expected wrapper around each caption text; it is reused for both captions,
        // so every caption gets identical styling.
        String caja = "<span><p style= \"font-weight: bold; font-size:85%; padding: 5px 5px 5px; font-family: 'Titillium Web'; text-align: center; background-color: #EDEDED;\">";
        // The first caption wraps an image inside an anchor and the second a bare image; the
        // shortcode attributes are dropped in both cases.
        String html = f.eliminarCaptionImagen("<p>a</p>[caption id=\"1\" align=\"c\" width=\"300\"]<a href=\"g.png\"><img src=\"g.png\" /></a> Uno[/caption]"
                + "<p>b</p>[caption id=\"2\" align=\"c\" width=\"300\"]<img src=\"f.png\" /> Dos[/caption]<p>c</p>");
        assertEquals("<p>a</p><a href=\"g.png\"><img src=\"g.png\" /></a>" + caja + " Uno</p></span>"
                + "<p>b</p><img src=\"f.png\" />" + caja + " Dos</p></span><p>c</p>", html);
    }
}
