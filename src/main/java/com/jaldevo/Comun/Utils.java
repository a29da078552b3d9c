/*
 * Holds the app's shared state in public static fields, plus helpers used across screens:
 * relative-age strings from two timestamp formats, PNG and bitmap conversions, an image size
 * picked from the screen, a network check, push registration and the side-menu labels. The fields
 * are one process-wide state: setMedida writes tamañoImagen, resetValores clears video, and
 * setDatosMenu reads canalActual and video. So callers must set those two fields before they ask
 * for a menu. Nothing here guards the fields against access from more than one thread.
 */
package com.jaldevo.Comun;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jaldevo.MainActivity;
import com.jaldevo.Notificaciones.GCMClientManager;
import com.jaldevo.Notificaciones.RegistrarGCMServidor;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static and no instance state exists, so the class is used only through its name.
 */
public class Utils {


	//Si se esta reproduciendo un video.
	public static Boolean video = false;

	//Archivo xml de preferencias
	public static String PREFERENCIAS = "Preferencias";

	//Establecer el comentario de guardado correspondiente
	public static Boolean guardados = false;

	//Establecer el tipo de busqueda
	public static Boolean busqueda = false;
	//Establecer el query
	public static String queryBusqueda = "";
	//Establecer el canal
	public static String canalBusqueda = "";

	//Establecer la posicion del menu
	public static int posicionMenu = 0;

	//Establecer si se ha creado alguna vez el menu, para evitar recargar
	public static Boolean primeraCarga = false;

	public static Boolean temporizador = false;

	//Establecer el canal de las categorias
	public static String canalCategorias = "";

	//Establecer la categoria elegida
	public static String categoriaSeleccionada = "";

	//Establecer el canal actual
	public static String canalActual = "";

	//Establecer la posicion del menu del canal
	public static String posicionToken = "";

	//tamaño de la imagen del canal
	public static int tamañoImagen = 220;

	//Dominio y servicio web
	 public static String NAMESPACE = "https://app-host.example/Plataformas/Android/App/";
	 /**
	  * URL is built once, when the class is initialised, so a later change to NAMESPACE does not
	  * change URL unless URL is reassigned too.
	  */
	 public static String URL = NAMESPACE + "WebServiceApp.php";

	//Cambiar de canal en el WSpages
	public static String cambiarCanal = "";

	/**
	 * Turns the time since fechaCreacion into one Spanish unit string, using the largest unit that
	 * is reached. Each step truncates by integer division, for example 90,000 seconds gives 1,500
	 * minutes, then 25 hours, then 1 day, so the result is "1 dias".
	 */
	public static  String calculoTiempo(String fechaCreacion) throws ParseException {

		Calendar c = new GregorianCalendar();
		// getTime gives the current absolute instant, so the time zone of the calendar does not
		// affect the difference.
		Date hoy = c.getTime();
		// The string is read in the current default zone. A string that does not match the pattern
		// throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date creacion = sdf.parse(fechaCreacion);

		// A creation time later than now gives a negative difference, which fails every threshold
		// and ends in the seconds branch.
		long diffInMillisec = hoy.getTime() - creacion.getTime();
		// The conversion truncates, so 59,999 ms counts as 59 seconds and still falls in the
		// seconds branch.
		long segundos = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

		String s;
		// Each nested level is entered only when the current unit reaches the threshold of the
		// next one, so exactly one assignment to s runs.
		if (segundos >= 60) {
			long minutos = segundos / 60;

			if (minutos >= 60) {
				long horas = minutos / 60;

				if (horas >= 24) {
					long dias = horas / 24;

					if (dias >= 30) {
						// Months are fixed 30-day blocks, for example 65 days gives 2 meses.
						long meses = dias / 30;

						if (meses >= 12) {
							// A year is 12 of those months, or 360 days, so 400 days gives 13
							// months and then "1 años".
							long anyos = meses / 12;
							s = Math.round(anyos) + " años";
						} else {
							s = Math.round(meses) + " meses";
						}
					} else {
						s = Math.round(dias) + " dias";
					}
				} else {
					s = Math.round(horas) + " horas";
				}


			} else {
				s = Math.round(minutos) + " minutos";
			}
		} else {
			s = Math.round(segundos) + " segundos";
		}

		return s;
	}
	/**
	 * Gives the same unit ladder and wording as calculoTiempo. Only the accepted timestamp format
	 * and its zone differ.
	 */
	public static  String calculoTiempoVideo(String fechaCreacion) throws ParseException {
		// Both Dates are absolute instants, so once the string is parsed the device's zone does
		// not change the difference.
		Calendar c = Calendar.getInstance();
		Date hoy = c.getTime();
		// The trailing Z is quoted, so it is matched as a literal letter and not read as a zone.
		// The time is read in GMT, set on this formatter alone, for example
		// "2016-03-01T10:00:00.000Z" as 10:00 GMT. A string without milliseconds or without the Z
		// throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date creacion = sdf.parse(fechaCreacion);

		long diffInMillisec = hoy.getTime() - creacion.getTime();
		long segundos = TimeUnit.MILLISECONDS.toSeconds(diffInMillisec);

		String s;
		if (segundos >= 60) {
			long minutos = segundos / 60;

			if (minutos >= 60) {
				long horas = minutos / 60;

				if (horas >= 24) {
					long dias = horas / 24;

					if (dias >= 30) {
						long meses = dias / 30;

						if (meses >= 12) {
							long anyos = meses / 12;
							s = Math.round(anyos) + " años";
						} else {
							s = Math.round(meses) + " meses";
						}
					} else {
						s = Math.round(dias) + " dias";
					}
				} else {
					s = Math.round(horas) + " horas";
				}


			} else {
				s = Math.round(minutos) + " minutos";
			}
		} else {
			s = Math.round(segundos) + " segundos";
		}

		return s;
	}
	/**
	 * Encodes the bitmap as PNG for storage as bytes. PNG is lossless, so the quality value of 100
	 * has no effect. blobToBitmap reverses this. A null bitmap throws a NullPointerException.
	 */
	public static byte[] BitmapToBlob(Bitmap b) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();

	}
	/**
	 * Chooses the channel image size from the screen size in pixels and stores it in tamañoImagen
	 * for later readers. Portrait uses the width and any other orientation uses the height, which
	 * on most screens is the shorter side either way.
	 */
	public static void setMedida(MainActivity activity){
		int medida;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			medida= displaymetrics.widthPixels;
		}else{
			medida= displaymetrics.heightPixels;
		}
		// The value is written to the shared field rather than returned, so code that reads
		// tamañoImagen before this call sees the default of 220.
		Utils.tamañoImagen=metodoEvaluarMedida(medida);
	}



	//Si ninguna medida coincide se mantiene el tamaño actual
	private static int metodoEvaluarMedida (int medida){

		// The bands are: 1440 or more gives 220, 1080 to 1439 gives 190, 720 to 1079 gives 170,
		// 481 to 719 gives 120, and 480 or less gives 100. For example, 1080 gives 190 and 600
		// gives 120.
		int nuevaMedida = Utils.tamañoImagen;
		if(medida >= 1440){
			nuevaMedida = 220;
		}else if (medida >= 1080){
			nuevaMedida = 190;
		}else if (medida >= 720){
			nuevaMedida = 170;
		}else if (medida > 480 && medida < 720){
			nuevaMedida = 120;
		}else if(medida <= 480){
			nuevaMedida = 100;
		}

		return nuevaMedida;

	}
	/**
	 * Returns the drawable's own bitmap, without drawing, when it is a BitmapDrawable that holds
	 * one. Otherwise it renders the drawable into a new ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable) {

		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if(bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		// Drawables with no intrinsic size, such as a plain colour, report -1. Bitmap.createBitmap
		// rejects sizes of zero or less, so a 1×1 bitmap is used instead.
		if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// The bounds are set on the drawable itself so that it fills the whole canvas, and they
		// remain set after this method returns.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	//Devuelve 1 con una red Wi-Fi o movil activa y 0 sin red activa
	public static int getConnectivityStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only the type of the active network is checked. An active network of any other type,
		// such as Ethernet, also gives 0.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}
			if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return 1;
			}
		}
		return 0;
	}
	/**
	 * BitmapFactory returns null when the bytes cannot be decoded. A null array throws when
	 * blob.length is read.
	 */
	public static Bitmap blobToBitmap(byte[] blob) {

		return BitmapFactory
				.decodeByteArray(blob, 0, blob.length);
	}
	/**
	 * Asks GCMClientManager to register this device with the given sender ID if needed. On success
	 * it logs the ID and, only for a new registration, passes the ID to RegistrarGCMServidor
	 * through execute.
	 */
	public static void registrarIdServer(final Activity activity){
		GCMClientManager pushClientManager = new GCMClientManager(activity, "YOUR_GCM_SENDER_ID");
		pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {

			@Override
			public void onSuccess(String registrationId, boolean isNewRegistration) {

				Log.d("Registration id", registrationId);


				// An ID that is not new is not sent again.
				if (isNewRegistration) {
					RegistrarGCMServidor r = new RegistrarGCMServidor(activity);
					r.execute(registrationId);
				}

			}

			@Override
			public void onFailure(String ex) {
				// Failures are handed to the handler's default onFailure, and nothing else is done
				// here.
				super.onFailure(ex);
			}
		});
	}

	/**
	 * Only the video flag is reset, so the channel, search and menu fields keep their current
	 * values.
	 */
	public static void resetValores(){

		Utils.video= false;

	}



	/**
	 * Returns a new array of side-menu labels for canalActual, with a shorter set when video is
	 * true. In every case, including the default, the first two entries are "Inicio" and
	 * "Favoritos" and the next to last is "Ajustes".
	 */
	public static String[] setDatosMenu(){
		String[] s;

		// A switch on a String compares with equals, so the channel name must match exactly,
		// including accents such as in "Fotografía" or "Música". A null canalActual throws a
		// NullPointerException.
		switch (Utils.canalActual){
			case "Android":
				// When video is false the article menu is chosen. When video is true the usually
				// shorter video menu is chosen.
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Analisis","Moviles","Tablets","Wearables","Accesorios","Apps","Utilidad","Juegos","Personalizacion","Tutoriales","Reflexiones","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Noticias","Reviews","Apps","Juegos","Personalización","Tutoriales","Random","Ajustes","Información"};
				break;
			case "Windows":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Analisis","Moviles","Tablets","PC Sobremesa","Accesorios","Programas","Apps","Juegos","Personalizacion","Tutoriales","Reflexiones","Ajustes","JaldeVo"};
				else
					s = new String[]{"Inicio","Favoritos","Noticias","Reviews","Programas","Juegos","Personalización","Tutoriales","Random","Ajustes","JaldeVo"};
				break;
			case "Apple":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Análisis","iPhone","iPad","iPod","Mac","Apple Watch","AppleTV","Accesorios","Apps","Utilidad","Personalizacion","Juegos","SO","Mac OS","iOS","Apple","Tutoriales","Reflexiones","Ajustes","JaldeVo"};
				else
					s = new String[]{"Inicio","Favoritos","Noticias","Reviews","Apps","Personalización","Juegos","Tutoriales","Tweaks","Random","Ajustes","JaldeVo"};
				break;
			case "Cocina":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Aperitivos","Comidas","Postres","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Aperitivos","Comidas","Postres","Ajustes","JaldeVo"};
				break;
			case "Fotografía":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Analisis","Camaras Reflex","Camaras Deportivas","Videocamaras","Otras Camaras","Accesorios","Curso de Fotografia","Edicion","Editar Foto","Editar Video","Reflexiones","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Noticias","Reviews","Curso de Fotografia","Adobe Premiere","Adobe Photoshop","Ajustes","JaldeVo"};
				break;
			case "Deportes":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Futbol","Baloncesto","Tenis","Motor","Futbol Americano","Otros Deportes","Rugby","Atletismo","Golf","Balonmano","Ciclismo","Natacion","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Futbol","Baloncesto","Otros Deportes","Ajustes","JaldeVo"};
				break;
			case "Fit":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Ejercicios","Nutricion","Consejos","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Ejercicios","Consejos","Ajustes","JaldeVo"};
				break;
			case "Vlogs":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Redes Sociales","Viral","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Entrevistas","Montajes y Bromas","Vlogs","Ajustes","JaldeVo"};
				break;
			case "Corazón":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Cotilleos","Youtubers","Reportajes","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Cotilleos","Salseo Youtube","Reportajes","Ajustes","JaldeVo"};
				break;
			case "Motor":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Analisis","Coches","Motos","Trucos y Consejos","Reflexiones","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Ajustes","JaldeVo"};
				break;
			case "Educación":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Matemáticas","Fisica","Quimica","Tecnologia","Castellano","Musica","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Matemáticas","Fisica","Ajustes","JaldeVo"};
				break;
			case "Belleza":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Belleza Mujer","Peinados","Maquillaje","Uñas","DIY","Consejos","Belleza Hombre","Consejos","Peinados","Moda para Mujer","Moda para Hombre","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Peinados Mujer","Maquillaje","Uñas","DIY","Consejos Mujer","Moda Mujer","Ajustes","JaldeVo"};
				break;
			case "Música":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Conciertos","Criticas","Entrevistas","Cursos","Guitarra","Piano","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Covers","Curso de Guitarra","Ajustes","JaldeVo"};
				break;
			case "Curiosidades":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Curiosidades","Recopilatorios","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Noticias","Recopilatorios","Curiosidades","Ajustes","JaldeVo"};
				break;
			case "Juegos":
				if(!Utils.video)
					s = new String[]{"Inicio","Favoritos","Noticias","Analisis","Trucos y Guias","Plataformas","PC","PS4", "PS3","Xbox One","Xbox 360","Wii-U","3DS","PS Vita","Android","iOS","Ajustes","Información"};
				else
					s = new String[]{"Inicio","Favoritos","Minecraft","FIFA","Otros Juegos","Ajustes","JaldeVo"};
				break;
			// Any other value, including an empty channel, gets the four-entry menu.
			default:
				s = new String[]{"Inicio","Favoritos","Ajustes","JaldeVo"};
				break;

		}

		return s;
	}

}
