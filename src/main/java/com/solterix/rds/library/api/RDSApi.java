/*
 * Wraps the app's remote HTTP API in one shared RDSApi instance. Each public call builds an
 * endpoint URL from RDSApiConfig, packs its arguments into Field name/value pairs and hands them
 * to a GetTask, PostTask, UploadFileTask or DownloadFileTask, then calls execute. The URL takes
 * one of several forms: a v1 index.php query, a V2 path chosen by config.isUseV2(), a community
 * path, or an absolute or caller-given address. Every task's TaskCallback passes its RestResult to
 * processRestResult. That method parses the body with a lenient Gson into the response class the
 * call names, then calls onSuccess, onFailure or onUnauthorized on the caller's callback by
 * reflection. getInstance must receive a config before any call, and the credential and token
 * setters must run before the calls that send those values.
 */
package com.solterix.rds.library.api;

import android.content.ContentResolver;
import android.util.Log;
import android.widget.ProgressBar;

import com.solterix.rds.library.api.callback.ConfigurationCallback;
import com.solterix.rds.library.api.callback.DedicaCallback;
import com.solterix.rds.library.api.callback.DedicaHistoryCallback;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.callback.LoginTVCallback;
import com.solterix.rds.library.api.callback.MessageCallback;
import com.solterix.rds.library.api.callback.MessagesCallback;
import com.solterix.rds.library.api.callback.MusicLogCallback;
import com.solterix.rds.library.api.callback.NotifHistoryCallback;
import com.solterix.rds.library.api.callback.NotificationStatusCallback;
import com.solterix.rds.library.api.callback.NotificationsCallback;
import com.solterix.rds.library.api.callback.PalinsestoCallback;
import com.solterix.rds.library.api.callback.PlaylistCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.callback.PodcastListItemsCallback;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiContactsCallback;
import com.solterix.rds.library.api.callback.RDSApiConversationsCallback;
import com.solterix.rds.library.api.callback.RDSApiLikesCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.callback.RDSApiOnAirCallback;
import com.solterix.rds.library.api.callback.RDSApiPalinsestoCallback;
import com.solterix.rds.library.api.callback.RDSApiPodcastOnDemandCallback;
import com.solterix.rds.library.api.callback.RDSApiProgrammiCallback;
import com.solterix.rds.library.api.callback.RDSApiSiteCallback;
import com.solterix.rds.library.api.callback.RDSApiSitePalinsestoCallback;
import com.solterix.rds.library.api.callback.RDSApiTimeMachineEventsCallback;
import com.solterix.rds.library.api.callback.RDSApiTipologiaScherziCallback;
import com.solterix.rds.library.api.callback.RDSMeteoCallback;
import com.solterix.rds.library.api.callback.SearchSongCallback;
import com.solterix.rds.library.api.callback.SimpleCallback;
import com.solterix.rds.library.api.callback.StreamInfoCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.DedicaHistoryResponse;
import com.solterix.rds.library.api.response.DedicaResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.MessageResponse;
import com.solterix.rds.library.api.response.MessagesResponse;
import com.solterix.rds.library.api.response.MeteoResponse;
import com.solterix.rds.library.api.response.MusicLogResponse;
import com.solterix.rds.library.api.response.NotifHistoryResponse;
import com.solterix.rds.library.api.response.NotificationStatusResponse;
import com.solterix.rds.library.api.response.NotificationsResponse;
import com.solterix.rds.library.api.response.PlaylistResponse;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.api.response.RDSApiContactsResponse;
import com.solterix.rds.library.api.response.RDSApiConversationsResponse;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiOnAirResponse;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiPodcastOnDemandResponse;
import com.solterix.rds.library.api.response.RDSApiProgrammiResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.api.response.RDSApiSitePalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiSiteResponse;
import com.solterix.rds.library.api.response.RDSApiTimeMachineEventsResponse;
import com.solterix.rds.library.api.response.RDSApiTipologiaScherziResponse;
import com.solterix.rds.library.api.response.SearchSongResponse;
import com.solterix.rds.library.api.response.StreamInfoResponse;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.model.PairDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.RDSLikeGroupDTO;
import com.solterix.rds.library.restful.RestResult;
import com.solterix.rds.library.restful.UserAgentInfo;
import com.solterix.rds.library.restful.task.DownloadFileTask;
import com.solterix.rds.library.restful.task.GetTask;
import com.solterix.rds.library.restful.task.PostTask;
import com.solterix.rds.library.restful.task.TaskCallback;
import com.solterix.rds.library.restful.task.UploadFileTask;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classe di interfaccia con le api remote dell'app
 */
public class RDSApi {
	
	private static final String TAG = "RDSApi";

	/**
	 * singleton di interfaccia api
	 */
	private static RDSApi _instance = null;

	
	/**
	 * instanza configurazione
	 */
	private RDSApiConfig config;
	
	
	/**
	 * path api configurazione
	 */
	private static String API_CONFIGURATION_URL = "get-config";
	
	
	/**
	 * path api invio dedica
	 */
	private static String API_DEDICA_URL = "send-song";
	
	
	/**
	 * path api invio nuova dedica
	 */
	private static String API_NEW_DEDICA_URL = "send-song-2";

	
	/**
	 * path api get dedica music
	 */
	private static String API_GETDEDICA_URL = "get-dediche";
	
	
	/**
	 * path api rstring
	 */
	private static String API_RSTRING_URL = "set-token-string-v2";

	
	/**
	 * path api login
	 */
	private static String API_LOGIN_URL = "loginbyemail";

	
	/**
	 * path api check login
	 */
	private static String API_CHECKLOGIN_URL = "checkloginbyauth";

	
	/**
	 * path alarm push
	 */
	private static String API_ALARMPUSH_URL = "set-alarm";
	
	
	/**
	 * path api registrazione utente
	 */
	private static String API_REGISTER_URL = "registerbyemail";
	

	/**
	 * path api registrazione utente
	 */
	private static String API_REGISTER_COMMUNITY_URL = "community/registerMail";
	
	
	/**
	 * path api login Facebook
	 */
	private static String API_LOGIN_FB_URL = "loginbyfacebook";
	
	
	/**
	 * path api login Google
	 */
	private static String API_LOGIN_GOOGLE_URL = "loginbygoogle";
	
	/**
	 * path api login Huawei
	 */
	private static String API_LOGIN_HUAWEI_URL = "loginbyhuawei";
	
	
	/**
	 * path api login TV
	 */
	private static String API_LOGIN_TV_URL = "login";


	/**
	 * path api check login TV
	 */
	private static String API_CHECKLOGIN_TV_URL = "check";

	
	/**
	 * path api password recovery
	 */
	private static String API_PASSWORDRECOVER_URL = "passwordrecover";

	
	
	/**
	 * path api update utente
	 */
	private static String API_UPDATEUSER_URL = "update-user";

	
	/**
	 * path api set notifiche
	 */
	private static String API_POSTNOTIFICATION_URL = "set-notification";
	
	
	/**
	 * path api set notifiche
	 */
	private static String API_POSTNOTIFICATION_V2_URL = "setNotification";
	

	/**
	 * path api get notifiche
	 */
	private static String API_GETNOTIFICATION_URL = "get-notification";

	
	/**
	 * path api get notifiche
	 */
	private static String API_GETNOTIFICATION_V2_URL = "getNotification";

	
	/**
	 * path api get podcast
	 */
	private static String API_PODCAST_URL = "get-podcast-all";
	
	
	/**
	 * path api get tipologia scherzi
	 */
	private static String API_TIPOLOGIASCHERZI_URL = "get_tipologia_scherzi";
	
	/**
	 * path api get tuttipazzi
	 */
	private static String API_TUTTIPAZZI_URL = "get_sezione_tuttipazzi";
	
	
	/**
	 * path api get il peggio
	 */
	private static String API_ILPEGGIODIRDS_URL = "get_sezione_i_peggio_piu_peggio_di_rds";
	
	
	/**
	 * path api get il meglio
	 */
	private static String API_ILMEGLIODIRDS_URL = "get-ilmegliodirds-all";

	
	/**
	 * path api get scalette
	 */
	private static String API_PLAYLIST_URL = "&key=YOUR_PLAYLIST_API_KEY&action=get-playlist&p=1";

	
	/**
	 * path api get brani trasmessi
	 */
	private static String API_BRANITRASMESSI_URL = "&key=YOUR_MUSIC_LOG_API_KEY&action=music-log&datetime_from={FROM}&datetime_to={TO}";
	
	
	/**
	 * path api che canzone era
	 */
	private static String API_CHECANZONEERA_URL = "v1/site/musica/che-canzone-era/{TIMESTAMP}";

	
	/**
	 * path api on air
	 */
	private static String API_ONAIR_URL = "getOnAir";
	
	
	/**
	 * path api get palinsesto
	 */
	private static String API_PALINSESTO_URL = "getPalinsesto";

	
	/**
	 * path api get palinsesto current
	 */
	private static String API_PALINSESTO_CURR_URL = "https://cdnapi.broadcaster.example/v1/apprds/getPalinsesto";

	
	/**
	 * path api get palinsesto settimanale
	 */
	private static String API_PALINSESTO_SETT_URL = "https://cdnapi.broadcaster.example/v1/site/palinsesto";

	
	/**
	 * path api get archivio messaggi
	 */
	private static String API_GET_CONVERSATIONS_URL = "getConversations";

	/**
	 * path api get conversation messages
	 */
	private static String API_GET_CONVERSATION_MESSAGES_URL = "getConversationMessages";

	
	/**
	 * path api send conversation message
	 */
	private static String API_POST_CONVERSATION_MESSAGE_URL = "sendMessage";
	
	
	/**
	 * path api delete conversation message
	 */
	private static String API_DELETE_CONVERSATIONMESSAGE_URL = "deleteMessage";
	
	
	/**
	 * path api delete conversation
	 */
	private static String API_DELETE_CONVERSATION_URL = "deleteConversation";

	
	
	/**
	 * path api get preferiti
	 */
	private static String API_GET_FAVOURITES_URL = "get-preferito";
	
	
	/**
	 * path api put preferiti
	 */
	private static String API_PUT_FAVOURITE_URL = "set-preferito";
	
	
	/**
	 * path api del preferiti
	 */
	private static String API_DELETE_FAVOURITE_URL = "del-preferito";

	
	/**
	 * path api get dediche inviate e ricevute
	 */
	private static String API_DEDICAHISTORY_URL = "get-dediche";
	
	
	/**
	 * path api delete inviate e ricevute
	 */
	private static String API_DEDICAHISTORY_DELETE_URL = "delete-dedica";

	
	/**
	 * path api get notifiche inviate e ricevute
	 */
	private static String API_NOTIFHISTORY_URL = "get-notifiche";


	/**
	 * path api get notifiche inviate e ricevute
	 */
	private static String API_NOTIFHISTORY_V2_URL = "getNotifiche";

	
	/**
	 * path api delete inviate e ricevute
	 */
	private static String API_NOTIFHISTORY_DELETE_URL = "delete-notifica";

	
	/**
	 * path api delete inviate e ricevute
	 */
	private static String API_NOTIFHISTORY_DELETE_V2_URL = "deleteNotifica";

	
	/**
	 * path api read inviate e ricevute
	 */
	private static String API_NOTIFHISTORY_READ_URL = "set-notifiche-read";


	/**
	 * path api read inviate e ricevute
	 */
	private static String API_NOTIFHISTORY_READ_V2_URL = "setNotificheRead";

	
	
	/**
	 * path api notification status
	 */
	private static String API_NOTIFICATION_STATUS_URL = "getToReadNumber";
	
	
	/**
	 * path api notification status
	 */
	private static String API_NOTIFICATION_STATUS_V2_URL = "getToReadNumber";

	
	/**
	 * path api cancellazione utente
	 */
	private static String API_CANCEL_USER_URL = "richiedi_cancellazione_utente";
	
	
	/**
	 * path api search song
	 */
	private static String API_SEARCHSONG_URL = "search-song";

	
	/**
	 * path api send like
	 */
	private static String API_SEND_LIKE_URL = "set_like";
	
	

	/**
	 * path api send dislike
	 */
	private static String API_SEND_DISLIKE_URL = "set_dislike";

	
	/**
	 * path api get song
	 */
	private static String API_MUSICLOGBYID_URL = "get-song";
	
	
	/**
	 * path api get link
	 */
	private static String API_MUSICLOGLINKBYID_URL = "get-link";

	
	/**
	 * path api get speciale
	 */
	private static String API_MUSICLOGBYSEQMIX_URL = "get-smixata";
	
	
	/**
	 * path api get spot
	 */
	private static String API_MUSICLOGBYSPOTID_URL = "get-spot";


	/**
	 * path api get likes
	 */
	private static String API_GET_LIKE_URL = "get_likes";

	
	/**
	 * get get contatti
	 */
	private static String API_GET_CONTACTS_URL = "getContatti";
	
	
	/**
	 * path api logout
	 */
	private static String API_LOGOUT_URL = "logout";

	
	/**
	 * path api upload immagine profilo
	 */
	private static String API_UPLOAD_PROFILEPICTURE_URL = "uploadProfilePicture";

	
	/**
	 * path api get meteo
	 */
	private static String API_METEO_URL = "get-meteo";
	
	
	/**
	 * path api get programmi
	 */
	private static String API_GET_PROGRAMMI_URL = "getListatoProgrammi";

	
	/**
	 * path api get podcast programma
	 */
	private static String API_GET_PODCAST_PROGRAMMA_URL = "getPodcastAllProgramma";
	
	
	/**
	 * path api get podcast conduttore
	 */
	private static String API_GET_PODCAST_CONDUTTORE_URL = "getPodcastAllConduttore";

	
	/**
	 * path api get poi
	 */
	private static String API_GET_POI_URL = "getPoi";
	
	
	/**
	 * Access token authentication rds
	 */
	private String rds_auth_token;

	
	/**
	 * credenziali basic auth per le chiamate autenticate
	 */
	private String basicAuthUsername;
	/**
	 * Basic-auth password, paired with basicAuthUsername. Both stay null until setUsername and
	 * setPassword run. Each call reads them when it builds its task, so a change only affects
	 * requests started afterwards. Form posts and uploads receive them, but only the GetTask calls
	 * built with the longer constructor do; the others send none.
	 */
	private String basicAuthPassword;
	
	
	/**
	 * twin per informazione user agent
	 */
	private UserAgentInfo userAgentInfo;
	
	/**
	 * custom json serializer, Gson
	 */
	private Gson _gson;

	/**
	 * 
	 * @return
	 */
	public static RDSApi getInstance(RDSApiConfig config) {
		
		// The first call creates the instance and must pass a non-null config, because its getters
		// are read here without a null check and every URL builder reads config later.
		if (_instance == null)
		{
			_instance = new RDSApi();
			_instance.config = config;
			_instance.userAgentInfo = new UserAgentInfo();
			_instance.userAgentInfo.setAppName(config.getAppName() != null ? config.getAppName() : "");
			_instance.userAgentInfo.setAppVersion(config.getAppVersion() != null ? config.getAppVersion() : "");
		}
		else
		{
			// Later calls replace the config only when one is given; a null argument returns the
			// existing instance unchanged. Replacing it also builds a fresh UserAgentInfo from the
			// new config, so a name or version set earlier through updateUserAgentInfo is dropped.
			if (config != null)
			{
				_instance.config = config;
				_instance.userAgentInfo = new UserAgentInfo();
				_instance.userAgentInfo.setAppName(config.getAppName() != null ? config.getAppName() : "");
				_instance.userAgentInfo.setAppVersion(config.getAppVersion() != null ? config.getAppVersion() : "");
			}
		}
		
		return _instance;
	}

	/**
	 * 
	 * @param method
	 * @return
	 */
	private String getApiByMethod(String method)
	{
		// Builds the v1 query form. With base path B, page P and method get-config the result is
		// B/index.php?page=P&m=get-config&format=json. The method text is appended as given,
		// without URL encoding.
		return new StringBuffer().append(config.getBasePath()).append("/index.php?page="+ config.getPage() + "&m=").append(method).append("&format=json").toString();
	}
	
	
	/**
	 * Url per radio con coda personalizzata (playlist, brani trasmessi)
	 * 
	 * @param tail
	 * @return
	 */
	private String getApiByRadio(String tail)
	{
		// The tail must start with '&' because it is glued straight after page=api. A tail such as
		// API_BRANITRASMESSI_URL gives B/index.php?page=api plus the tail plus
		// &radio=R&format=json. The {FROM} and {TO} markers stay in the result for the caller to
		// replace.
		return new StringBuffer().append(config.getBasePath()).append("/index.php?page=api").append(tail).append("&radio=" + config.getRadio() + "&format=json").toString();
	}
	
	
	/**
	 * 
	 * @param method
	 * @param subPath
	 * @return
	 */
	private String getApiByMethodV2(String method, String subPath)
	{
		// Builds the V2 path form: base path V2, API version, page and method, joined by '/'. With
		// base B2, version v, page P and method getConfig the result is B2/v/P/getConfig. It
		// contains no '?', which callers rely on when they start a query with '?'.
		StringBuffer buff = new StringBuffer();
		
		buff.append(config.getBasePathV2());
		buff.append("/");
		buff.append(config.getApiVersion());
		buff.append("/");
		buff.append(config.getPage());
		buff.append("/");
		buff.append(method);
		
		// The subPath is added only when non-null. For example, getSong with subPath 42 gives
		// B2/v/P/getSong/42. An empty string would still add a trailing slash.
		if (subPath != null)
		{
			buff.append("/");
			buff.append(subPath);
		}
		
		return buff.toString();
	}
	
	
	/**
	 * 
	 * @param path
	 * @return
	 */
	private String getApiCommunity(String path)
	{
		// Joins the V2 base path and a fixed path with no version or page. For example,
		// community/registerMail gives B2/community/registerMail.
		return new StringBuffer().append(config.getBasePathV2()).append("/").append(path).toString();
	}
	
	
	/**
	 * 
	 * @return
	 */
	private Gson getGson()
	{
		if (_gson == null)
		{
			// Built lazily once and then reused for every parse. The pattern yyyy-MM-dd HH:mm:ss
			// governs how Date fields in response classes are read.
			_gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		}
		
		return _gson;
	}
	
	
	/**
	 * 
	 * @param jsonString
	 * @param type
	 * @return
	 */
	private <T> T fromJson(String jsonString, Class<T> type)
	{
		try {
			
			// A null or empty body returns null without parsing. processRestResult turns that null
			// into an onFailure "JSON format mismatch" call.
			if ( (jsonString != null) && (jsonString.length() > 0) )
			{								
				JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
				
				// Lenient mode lets the reader accept mildly malformed JSON from the server
				// instead of failing on it.
				jsonReader.setLenient(true);
				
				return getGson().fromJson(jsonReader, type);					
			}
		
		} catch (JsonSyntaxException e) {
			// Malformed JSON is logged together with the raw body, and the method then falls
			// through to return null.
			e.printStackTrace();
			
			Log.e(TAG, jsonString);
		}
		
		return null;
	}
	
	
	/**
	 * Invoca per reflection il metodo indicato sul callback
	 * 
	 * @param callback
	 * @param methodName
	 * @param param
	 * 
	 */
	private void invokeResult(Object callback, String methodName, Object param)
	{
		try {
			
			// A null callback skips dispatch completely; callPostAlarmPush relies on this by
			// passing null.
			if (callback != null)
			{
				if (param != null)
				{
					// getMethod looks for a public method whose parameter type is exactly the
					// argument's runtime class. So a callback must declare onSuccess with the
					// concrete response class, for example onSuccess(LoginResponse), and
					// onFailure(String) or onUnauthorized(String) for messages. A method declared
					// with a supertype parameter is not found.
					Method method = callback.getClass().getMethod(methodName, param.getClass());
				
					if (method != null) {
						// Callbacks are anonymous classes of other packages, whose public methods a
						// JVM only lets reflection invoke once they are made accessible.
						method.setAccessible(true);
						method.invoke(callback, param);
					}
				}
				else
				{
					// With no argument, a public no-argument method of that name is looked up.
					// This is the path for calls whose response type is null.
					Method method = callback.getClass().getMethod(methodName);
				
					if (method != null) {
						method.setAccessible(true);
						method.invoke(callback, (Object[])null);
					}
				}
			}
	
		} catch (Exception ex) {
			// A missing method, or any exception thrown inside the callback's own method, ends up
			// here and is only logged. The callback is then simply not notified, and nothing
			// reaches the task that delivered the result.
			ex.printStackTrace();
			
			if (ex.getMessage() != null)
			{
				Log.e(TAG, ex.getMessage());
			}
		}	
	}
		
	
	/**
	 * Update user agent info
	 *  
	 * @param appName
	 * @param appVersion
	 */
	public void updateUserAgentInfo(String appName, String appVersion)
	{
		// Both values are required; if either is null the current user-agent info is left
		// untouched.
		if (appName == null || appVersion == null)
		{
			return;
		}
			
		// getInstance normally creates this object; it is built here only if it is still absent.
		if (userAgentInfo == null)
		{
			userAgentInfo = new UserAgentInfo();
		}

		userAgentInfo.setAppName(appName);
		userAgentInfo.setAppVersion(appVersion);

	}
	
	
	/**
	 * 
	 * @param result
	 * @param callback
	 * @param tipo
	 */
	private void processRestResult(RestResult result, Object callback, Class tipo) {
		
		if (result != null) {
		
			// Any status from 200 to 399 counts as success. For example, 200 and 302 pass, while
			// 400 and 500 fall to the error branch.
			if ((result.getCode() >= 200) && (result.getCode() < 400)) {
			
				// With a response type, the body must parse to a non-null object. Without one, the
				// body is ignored and the callback's no-argument onSuccess runs.
				if (tipo != null) {
					
					Object data = fromJson(result.getResponse(), tipo);
					
					// A successful status with an empty or unparseable body still ends as a
					// failure. For example, a 204 with no body gives fromJson null and then
					// onFailure.
					if (data != null) {
						
						invokeResult(callback, "onSuccess", data);
						
						Log.d(TAG, "Succes class " + tipo.getName());
					}
					else
					{
						invokeResult(callback, "onFailure", "API ERROR: JSON format mismatch " + "");
					}
				} else {
				
					invokeResult(callback, "onSuccess", null);
				}
			}
			else {
				
				// Only 401 and 405 count as unauthorized. For code 401 with message M the callback
				// receives the string "401 M".
				if ((result.getCode() == 401) || (result.getCode() == 405))
				{
					invokeResult(callback, "onUnauthorized", result.getCode() + " " + result.getMessage());
				}
				else {
					// Every other status is logged with its URL. The callback then gets "API
					// ERROR: " followed by the code and message, for example "API ERROR: 500 M".
					Log.e(TAG, result.getUrl() + " " + result.getCode());

					invokeResult(callback, "onFailure", "API ERROR: " + result.getCode() + " " + result.getMessage());
				}
			}
		}
		else
		{
			// A null result comes from a task that produced nothing, and also from callers that
			// report a failure straight away, before any request starts.
			invokeResult(callback, "onFailure", "API ERROR: generic error " + "");
		}
	}
	
	
	/**
	 * Api ottieni configurazione
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetConfiguration(ProgressBar parentView, ConfigurationCallback callback) {
		
		Log.d(TAG, "callGetConfiguration");
		
		String url;
		
		// The V2 flag picks between the path endpoint getConfig and the v1 method get-config; both
		// responses are parsed as ConfigurationResponse.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("getConfig", null); 
		}
		else
		{
			url = getApiByMethod(API_CONFIGURATION_URL);
		}

		Log.d(TAG, "API getConfig " + url);

		// The progress bar is handed to the task; the callback's onSuccess(ConfigurationResponse)
		// receives the parsed result.
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, ConfigurationResponse.class);
			}
		}, userAgentInfo).execute();
	}

	
	/**
	 * 
	 * @param firstname
	 * @param lastname
	 * @param email
	 * @param password
	 * @param phone
	 * @param city
	 * @param birthdate
	 * @param parentView
	 * @param callback
	 */
	public void callPostRegister(String firstname, String lastname, String email, String password, String phone, String city, Date birthdate, List<Boolean> privacy_flag, 
			ProgressBar parentView, final LoginCallback callback)
	{

		// Delegates to the full overload with no username, no gender and flagEta false.
		callPostRegister(firstname, lastname, email, password, phone, city, birthdate, null, null, false, privacy_flag, parentView, callback);
	}


	/**
	 * 
	 * @param firstname
	 * @param lastname
	 * @param email
	 * @param password
	 * @param phone
	 * @param city
	 * @param birthdate
	 * @param username
	 * @param gender
	 * @param parentView
	 * @param callback
	 */
	public void callPostRegister(String firstname, String lastname, String email, String password, String phone, String city, Date birthdate, String username, String gender, List<Boolean> privacy_flag, 
			ProgressBar parentView, final LoginCallback callback)
	{

		// Delegates to the full overload with flagEta false, keeping username and gender as given.
		callPostRegister(firstname, lastname, email, password, phone, city, birthdate, username, gender, false, privacy_flag, parentView, callback);
	}


	/**
	 * 
	 * @param firstname
	 * @param lastname
	 * @param email
	 * @param password
	 * @param phone
	 * @param city
	 * @param birthdate
	 * @param parentView
	 * @param callback
	 */
	public void callPostRegister(String firstname, String lastname, String email, String password, String phone, String city, Date birthdate, String username, String gender, boolean flagEta, List<Boolean> privacy_flag, 
			ProgressBar parentView, final LoginCallback callback) {

		Log.d(TAG, "callPostRegister");		
		
		String url;

		
		// V2 registers through the versioned path. Otherwise the community path is used, which
		// sits on the V2 base path and not on the v1 index.php form.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_REGISTER_URL, null);
		}
		else
		{
			url = getApiCommunity(API_REGISTER_COMMUNITY_URL);
		}
		
		// Fields are sent in this order: email, password, nome, cognome, telefono, citta, then the
		// optional fields, then datanascita as yyyy-MM-dd.
		List<Field> lista = new ArrayList<Field>();
		lista.add(new Field("email", email));
		lista.add(new Field("password", password));
		lista.add(new Field("nome", firstname));
		lista.add(new Field("cognome", lastname));
		lista.add(new Field("telefono", phone));
		lista.add(new Field("citta", city));
		
		// genere and nickname are added only when non-null; when null, the keys are left out of
		// the form entirely.
		if (gender != null)
		{
			lista.add(new Field("genere", gender));
		}
		
		if (username != null)
		{
			lista.add(new Field("nickname", username));	
		}
		
		lista.add(new Field("datanascita", DateUtil.dateToString(birthdate, "yyyy-MM-dd")));

		// Each flag becomes a numbered key starting at 1. For example, [true, false, true] sends
		// p1=1, p2=0, p3=1. The list must not hold null elements, since each one is unboxed to a
		// boolean.
		if ( privacy_flag != null && privacy_flag.size() > 0)
		{
			for(int i = 0; i < privacy_flag.size(); i++)
			{
				String valuePrivacy = privacy_flag.get(i) ? "1" : "0";
				lista.add(new Field(("p" + (i+1) ), valuePrivacy));
			}
		}
		
		// flageta is sent only when true, as "1"; false sends no key at all.
		if (flagEta)
		{
			lista.add(new Field("flageta", "1"));
		}
		
		Field nameValuePairs[] = lista.toArray(new Field[lista.size()]);
		
		// A form-encoded POST that carries the basic-auth credentials and user-agent info; the
		// result is parsed as LoginResponse.
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, LoginResponse.class);
			}
  		
  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * 
	 * @param email
	 * @param password
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callPostLogin(String email, String password, String deviceToken, ProgressBar parentView, final LoginCallback callback) {

		Log.d(TAG, "callPostLogin");		

		String url;
		
		// The same method name, loginbyemail, is used in both the V2 path and the v1 query form.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_LOGIN_URL, null);  
		}
		else
		{
			url = getApiByMethod(API_LOGIN_URL);
		}

		// A null device token becomes "" so the token field is always present in the form.
		if (deviceToken == null)
		{
			deviceToken = "";
		}
		
		Field type = new Field("type", "email");
		Field mail = new Field("email", email);
		Field pwd = new Field("password", password);
		Field dev = new Field("token", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		// The form carries type=email plus the credentials, device token, os=android and the app
		// version from config. The version is "" when config has none.
		Field nameValuePairs[] = {type, mail, pwd, dev, platform, version};

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, LoginResponse.class);		
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param facebook_id
	 * @param accessToken
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callPostLoginFB(String facebook_id, String accessToken, String deviceToken, ProgressBar parentView, final LoginCallback callback) {

		Log.d(TAG, "callPostLoginFB");		

		
		String url;

		// The same login pattern as callPostLogin, with type=facebook and the provider id and
		// access token in place of email and password.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_LOGIN_FB_URL, null);
		}
		else
		{
			url = getApiByMethod(API_LOGIN_FB_URL);
		}
		
		// A null device token becomes "" so the token key is always sent.
		if (deviceToken == null)
		{
			deviceToken = "";
		}
		
		Field type = new Field("type", "facebook");
		// These keys are sent exactly as written; the id key here is facebookID, while
		// callPostLoginGoogle uses googleId.
		Field facebook_id_ = new Field("facebookID", facebook_id);
		Field accessToken_ = new Field("accessToken", accessToken);
		Field dev = new Field("token", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		Field nameValuePairs[] = {type, facebook_id_, accessToken_, dev, platform, version};

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, LoginResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param google_id
	 * @param accessToken
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callPostLoginGoogle(String google_id, String accessToken, String deviceToken, ProgressBar parentView, final LoginCallback callback) {

		Log.d(TAG, "callPostLoginGoogle");		

		String url;
		
		// The same login pattern as callPostLoginFB, with type=google and the id under the key
		// googleId.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_LOGIN_GOOGLE_URL, null);
		}
		else
		{
			url = getApiByMethod(API_LOGIN_GOOGLE_URL);
		}

		if (deviceToken == null)
		{
			deviceToken = "";
		}
		
		Field type = new Field("type", "google");
		Field google_id_ = new Field("googleId", google_id);
		Field accessToken_ = new Field("accessToken", accessToken);
		Field dev = new Field("token", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		Field nameValuePairs[] = {type, google_id_, accessToken_, dev, platform, version};

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, LoginResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * 
	 * @param accessToken
	 * @param deviceToken
	 * @param args
	 * @param parentView
	 * @param callback
	 */
	public void callPostLoginHuawei(String accessToken, String deviceToken, List<Field> args, ProgressBar parentView, final LoginCallback callback) {

		Log.d(TAG, "callPostLoginFB");		

		String url;
		
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_LOGIN_HUAWEI_URL, null);
		}
		else
		{
			url = getApiByMethod(API_LOGIN_HUAWEI_URL);
		}

		if (deviceToken == null)
		{
			deviceToken = "";
		}
		
		// The caller's list is used and changed in place: the four fields below are appended to
		// it. Passing the same list twice sends each of them twice.
		if (args == null)
		{
			args = new ArrayList<Field>();
		}
		
		// Caller-supplied fields come first and these follow. No versione field is sent on this
		// login.
		args.add(new Field("type", "huawei"));
		args.add(new Field("token", deviceToken));
		args.add(new Field("accessToken", accessToken));
		args.add(new Field("os", "android"));
		
		Field[] nameValuePairs = args.toArray(new Field[args.size()]);

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, LoginResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * 
	 * @param email
	 * @param uid
	 * @param appVersion
	 * @param parentView
	 * @param callback
	 */
	public void callPostLoginTV(String email, String uid, String appVersion, ProgressBar parentView, final LoginTVCallback callback) {

		Log.d(TAG, "callPostLoginTV");		

		// TV login always uses the V2 path, whatever isUseV2 says. Its response is parsed as
		// ConfigurationResponse for the LoginTVCallback.
		String url = getApiByMethodV2(API_LOGIN_TV_URL, null);

		Field emailField = new Field("email", email);
		Field uidField = new Field("uid", uid);
		Field versionField = new Field("appversion", appVersion);
		Field osField = new Field("os", "android");
		
		Field nameValuePairs[] = {emailField, uidField, versionField, osField};

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, ConfigurationResponse.class);
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param rds_auth_token
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callCheckLogin(String rds_auth_token, String deviceToken, ProgressBar parentView, final LoginCallback callback) {

		Log.d(TAG, "callCheckLogin");		

		String url;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_CHECKLOGIN_URL, null);
		}
		else
		{
			url = getApiByMethod(API_CHECKLOGIN_URL);
		}

		if (deviceToken == null)
		{
			deviceToken = "";
		}
		
		// The rds_auth_token parameter shadows the field of the same name, so this sends the
		// argument and not the stored token.
		Field tk = new Field("rds_auth_token", rds_auth_token);
		Field dev = new Field("deviceToken", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		Field nameValuePairs[] = {tk, dev, platform, version};

		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, LoginResponse.class);
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * 
	 * @param email
	 * @param uid
	 * @param appVersion
	 * @param model
	 * @param streamUrl
	 * @param streamState
	 * @param streamBandwidth
	 * @param parentView
	 * @param callback
	 */
	public void callCheckLoginTV(String email, String uid, String appVersion, String model, String streamUrl, String streamState, long streamBandwidth, String[] streamInfo, ProgressBar parentView, final LoginTVCallback callback) {

		Log.d(TAG, "callCheckLoginTV");		

		String url = getApiByMethodV2(API_CHECKLOGIN_TV_URL, null);
		
		// Each optional text value that is null is sent as "-". email and uid get no default.
		if (appVersion == null)
		{
			appVersion = "-";
		}
		
		if (model == null)
		{
			model = "-";
		}

		if (streamUrl == null)
		{
			streamUrl = "-";
		}
		
		if (streamState == null)
		{
			streamState = "-";
		}

		Field emailField = new Field("email", email);
		Field uidField = new Field("uid", uid);
		Field versionField = new Field("appversion", appVersion);
		Field modelField = new Field("model", model);
		Field osField = new Field("os", "android");
		Field streamUrlField = new Field("StreamUrl", streamUrl);
		Field streamStateField = new Field("streamState", streamState);
		// The form key keeps the spelling "streamBandwith" and must match what the server expects.
		// The streamInfo argument is not sent.
		Field streamBandwidthField = new Field("streamBandwith", String.valueOf(streamBandwidth));
		
		Field nameValuePairs[] = {emailField, uidField, versionField, modelField, osField, streamUrlField, streamStateField, streamBandwidthField};

		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, ConfigurationResponse.class);
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callLogout(String deviceToken, ProgressBar parentView, final RDSApiCallback callback) {

		Log.d(TAG, "callLogout");		

		String url;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_LOGOUT_URL, null);
		}
		else
		{
			url = getApiByMethod(API_LOGOUT_URL);
		}
	
		if (deviceToken == null)
		{
			deviceToken = "";
		}

		// Sends the token stored through setRds_auth_token. The stored token is left as it is
		// after the call.
		Field rds_auth_token_ = new Field("rds_auth_token", rds_auth_token);
		Field dev = new Field("deviceToken", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		Field nameValuePairs[] = {rds_auth_token_, dev, platform, version};

		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param email
	 * @param parentView
	 * @param callback
	 */
	public void callPasswordRecovery(String email, ProgressBar parentView, final RDSApiCallback callback) {

		Log.d(TAG, "callPasswordRecovery");		

		String url;

		
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_PASSWORDRECOVER_URL, null);
		}
		else
		{
			url = getApiByMethod(API_PASSWORDRECOVER_URL);
		}

		Log.d(TAG, "callPasswordRecovery url = " + url);
		
		// The form holds only the email; the response is parsed as a plain RDSApiResponse.
		Field email_ = new Field("email", email);
		
		Field nameValuePairs[] = {email_}; 

		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}	

	
	/**
	 * 
	 * @param message
	 * @param userId
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callPostMessage(String message, String userId, String deviceToken, String username, String avatarFileName, ProgressBar parentView, final MessageCallback callback) {

		Log.d(TAG, "callPostMessage");		
		
		String url = null;

		// The URL comes only from config's send-message setting. It stays null when the setting is
		// missing or empty, since there is no fallback endpoint.
		if ((config != null) && (config.getApiSendMessageUrl() != null) && (config.getApiSendMessageUrl().length() > 0))
		{
			url = config.getApiSendMessageUrl();
		}
		
		Log.d(TAG, "callPostMessage url = " + url);

		Field message_ = new Field("message", message);
		Field user_ = new Field("rds_user_id", userId);
		Field token = new Field("deviceToken", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		// A null nickname or avatar is sent as an empty string, so both keys are always present.
		Field username_ = new Field("nickname", (username != null ? username : ""));
		Field avatarFileName_ = new Field("avatar", (avatarFileName != null ? avatarFileName : ""));
				
		Field nameValuePairs[] = {user_, message_, token, platform, version, username_, avatarFileName_};

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, MessageResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * @param audiofile 
	 * @param userId
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callPostAudioMessage(String audiofile, String userId, String deviceToken, ProgressBar parentView, final MessageCallback callback) {

		Log.d(TAG, "callPostAudioMessage");		

		String url = null;

		if ((config != null) && (config.getApiSendMessageUrl() != null) && (config.getApiSendMessageUrl().length() > 0))
		{
			url = config.getApiSendMessageUrl();
		}

		// The array always has one slot. It stays null when the path is null or names no existing
		// file, and the task receives the array either way.
		String[] files = new String[1];
		
		if (audiofile != null) {
		
			if (new File(audiofile).exists()) {
							
				files[0] = audiofile;
			}
		}

		Field user_ = new Field("rds_user_id", userId);
		Field audio_field = new Field("audio", "1");
		Field token = new Field("deviceToken", deviceToken);
		Field platform = new Field("os", "android");
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		// The file part is named audio with type audio/aac. The form fields go along with it,
		// including audio=1 to mark an audio message. No user-agent info is passed to this task.
		new UploadFileTask(files, url, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, MessageResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, "audio", "audio/aac")
  		.execute(user_, audio_field, token, platform, version);
	}

	
	/**
	 * 
	 * @param path
	 * @param fields
	 * @param userId
	 * @param deviceToken
	 * @param parentView
	 * @param callback
	 */
	public void callPostFormData(String path, List<PairDTO> fields, String userId, String deviceToken, ProgressBar parentView, final RDSApiCallback callback) {

		Log.d(TAG, "callPostFormData");		

		String url = path;
		
		// sostituisce il parametro di user anche se non fosse nel form
		if ((url != null) && (url.indexOf("[rds_user_id]") != -1))
		{
			// Swaps the marker in a caller-given URL for the user id. For example, userId 7 turns
			// B/x?u=[rds_user_id] into B/x?u=7. userId must be non-null when the marker is
			// present, since String.replace rejects a null replacement.
			url = url.replace("[rds_user_id]", userId);
		}
		
		Log.d(TAG, "callPostFormData " + url);		
		
		Field[] nameValuePairs = null;
		
		// Each PairDTO becomes a Field using its key and its string value, in list order. A null
		// or empty list leaves the array null.
		if ((fields != null) && (fields.size() > 0))
		{
			nameValuePairs = new Field[fields.size()];
			
			for (int i = 0; i < fields.size(); i++)
			{
				PairDTO item = fields.get(i);
				
				nameValuePairs[i] = new Field(item.getKey(), item.getStringValue());
			}
		}
				
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetPodcastItems(ProgressBar parentView, PodcastListItemsCallback callback) {
		
		Log.d(TAG, "callGetPodcastItem");		

		String url;


		// A configured podcast setting is used as a v1 method name passed to getApiByMethod, not
		// as a full address. Otherwise the V2 endpoint get-podcast-all is used.
		if ((config != null) && (config.getApiGetPodcastUrl() != null) && (config.getApiGetPodcastUrl().length() > 0))
		{
			url = getApiByMethod(config.getApiGetPodcastUrl());
		}
		else
		{
			url = getApiByMethodV2(API_PODCAST_URL, null);			
		}
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, PodcastListItemsResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetTipologiaScherzi(ProgressBar parentView, RDSApiTipologiaScherziCallback callback) {
		
		Log.d(TAG, "callGetTipologiaScherzi");		

		String url;

		// Always the V2 path, with no isUseV2 check; the response is parsed as
		// RDSApiTipologiaScherziResponse.
		url = getApiByMethodV2(API_TIPOLOGIASCHERZI_URL, null);			
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiTipologiaScherziResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetTuttiPazziItems(ProgressBar parentView, PodcastListItemsCallback callback) {
		
		Log.d(TAG, "callGetTuttiPazziItems");		

		String url;
	
		// Always the V2 path; the response uses the same PodcastListItemsResponse shape as the
		// podcast list.
		url = getApiByMethodV2(API_TUTTIPAZZI_URL, null);			
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, PodcastListItemsResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetIlpeggiodirdsItems(ProgressBar parentView, PodcastListItemsCallback callback) {
		
		Log.d(TAG, "callGetIlpeggiodirdsItems");		

		// Always the v1 query form, with no V2 branch.
		String url = getApiByMethod(API_ILPEGGIODIRDS_URL);
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, PodcastListItemsResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetIlmegliodirdsItems(ProgressBar parentView, PodcastListItemsCallback callback) {
		
		Log.d(TAG, "callGetIlmegliodirdsItems");		

		// Always the v1 query form; the response uses the same list type as the other podcast
		// sections.
		String url = getApiByMethod(API_ILMEGLIODIRDS_URL);
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, PodcastListItemsResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetCurrentPlaylist(ProgressBar parentView, PlaylistCallback callback) {
		
		Log.d(TAG, "callGetCurrentPlaylist");		

		String url;

		// V2 uses the playlist path. v1 uses the radio form, with the action and page given by
		// API_PLAYLIST_URL.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("playlist", null);  
		}
		else {
			url = getApiByRadio(API_PLAYLIST_URL);
		}

		Log.d(TAG, "callGetCurrentPlaylist " + url);
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, PlaylistResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetBraniTrasmessi(ProgressBar parentView, Date datefrom, Date dateto, PlaylistCallback callback) {
		
		Log.d(TAG, "callGetBraniTrasmessi");		

		String url;

		if (config.isUseV2())
		{
			url = getApiByMethodV2("musiclog", null);
		}
		else
		{
			url = getApiByRadio(API_BRANITRASMESSI_URL);
		}

		// A configured address wins over both built forms, because it is checked after them. The
		// date substitution that follows applies to whichever URL is chosen.
		if ((config != null) && (config.getApiGetBraniTrasmessiUrl() != null) && (config.getApiGetBraniTrasmessiUrl().length() > 0))
		{
			url = config.getApiGetBraniTrasmessiUrl();
		}
		
		// The {FROM} and {TO} markers are replaced only when both dates are given; otherwise they
		// stay in the URL literally. The pattern joins date and time with '+', which a query
		// string reads as a space. A URL without markers, such as the V2 path, is unchanged.
		if ((datefrom != null) && (dateto != null))
		{
			url = url.replace("{FROM}", DateUtil.dateToString(datefrom, "yyyy-MM-dd+HH:mm:ss"));
			url = url.replace("{TO}", DateUtil.dateToString(dateto, "yyyy-MM-dd+HH:mm:ss"));
		}
		
		Log.d(TAG, "callGetBraniTrasmessi " + url);
		
		// Any exception while building or starting the task is only printed, and the callback is
		// not called for it.
		try {
		
			new GetTask(url, parentView, new TaskCallback() {
				@Override
				public void onTaskComplete(RestResult result) {
					processRestResult(result, callback, PlaylistResponse.class);			
				}
			}, userAgentInfo).execute();				
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetCheCanzoneEra(ProgressBar parentView, Date data, RDSApiSiteCallback callback) {
		
		if (data != null)
		{
			Log.d(TAG, "callGetCheCanzoneEra");		
			
			// The timestamp is whole seconds since the epoch. For example, getTime() of 90500 ms
			// gives 90500 / 1000 = 90, so {TIMESTAMP} becomes 90.
			String url = getApiCommunity(API_CHECANZONEERA_URL).replace("{TIMESTAMP}", String.valueOf(data.getTime() / 1000L));
	
			Log.d(TAG, " URL callGetCheCanzoneEra " + url); 
			
			if (url != null)
			{
				new GetTask(url, parentView, new TaskCallback() {
					@Override
					public void onTaskComplete(RestResult result) {
						processRestResult(result, callback, RDSApiSiteResponse.class);			
					}
				}, userAgentInfo).execute();				
			}
		}
		else
		{
			// A null date is reported at once as a generic failure through processRestResult, and
			// no request is made.
			processRestResult(null, callback, RDSApiSiteResponse.class);			

		}
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetOnAir(ProgressBar parentView, RDSApiOnAirCallback callback) {
		
		Log.d(TAG, "callGetOnAir");		

		String url = null;

		// With V2 the URL is the getOnAir path; the response is parsed as RDSApiOnAirResponse.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_ONAIR_URL, null);
		}
		else
		{
			url = API_ONAIR_URL;
		}
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiOnAirResponse.class);			
			}
		}, userAgentInfo).execute();				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetCurrentPalinsesto(ProgressBar parentView, PalinsestoCallback callback) {
		
		Log.d(TAG, "callGetCurrentPalinsesto");		

		String url = null;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_PALINSESTO_URL, null);
		}
		else
		{
			// The v1 branch uses a fixed absolute address, not one built from config.
			url = API_PALINSESTO_CURR_URL;
		}
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				// This response is parsed directly into PalinsestoDTO rather than into a response
				// wrapper.
				processRestResult(result, callback, PalinsestoDTO.class);			
			}
		}, userAgentInfo).execute();				
	}
	
	
	/**
	 * 
	 * @param day
	 * @param parentView
	 * @param callback
	 */
	public void callGetPalinsestoWithDay(int day, ProgressBar parentView, RDSApiPalinsestoCallback callback) {
		
		Log.d(TAG, "callGetPalinsestoWithDay");		

		String url = null;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_PALINSESTO_URL, null);
		}
		
		// The day goes in as the first query parameter. For example, day 3 on the V2 path gives
		// B2/v/P/getPalinsesto?nday=3.
		url += "?nday=" + day;
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiPalinsestoResponse.class);			
			}
		}, userAgentInfo).execute();				
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetPalinsesto(ProgressBar parentView, RDSApiPalinsestoCallback callback) {
		
		Log.d(TAG, "callGetPalinsesto");		

		String url = null;

		if (config.isUseV2())
		{
			// The same getPalinsesto endpoint as callGetPalinsestoWithDay, but without the nday
			// parameter.
			url = getApiByMethodV2(API_PALINSESTO_URL, null);
		}
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiPalinsestoResponse.class);			
			}
		}, userAgentInfo).execute();				
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetPalinsestoSettimanale(ProgressBar parentView, RDSApiSitePalinsestoCallback callback) {
		
		Log.d(TAG, "callGetPalinsestoSettimanale");		

		// A fixed absolute address, independent of config and of isUseV2.
		String url = API_PALINSESTO_SETT_URL;
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiSitePalinsestoResponse.class);			
			}
		}, userAgentInfo).execute();				
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetMessagesList(ProgressBar parentView, MessagesCallback callback) {
		
		Log.d(TAG, "callGetMessagesList");		

		String url = null;

		// The URL comes only from config's messages setting; it stays null when the setting is
		// empty.
		if ((config != null) && (config.getApiGetMessagesUrl() != null) && (config.getApiGetMessagesUrl().length() > 0))
		{
			url = config.getApiGetMessagesUrl();
		}
		
		Log.d(TAG, "callGetMessagesList url=" + url);
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MessagesResponse.class);			
			}
		}, userAgentInfo).execute();
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetArchivioList(String url, ProgressBar parentView, PodcastListCallback callback) {
		
		Log.d(TAG, "callGetArchivioList");		

		// A null address is reported at once as a generic failure and no request is made; any
		// other value is fetched as given.
		if (url != null)
		{
		
			new GetTask(url, parentView, new TaskCallback() {
				@Override
				public void onTaskComplete(RestResult result) {
						processRestResult(result, callback, PodcastListResponse.class);			
				}
			}, userAgentInfo).execute();
		}
		else
		{
			processRestResult(null, callback, PodcastListResponse.class);			
		}
	}
	
	
	/**
	 * retrive favourites
	 * 
	 * @param user_id
	 * @param parentView
	 * @param callback
	 */
	public void callGetToFavurite(String user_id, ProgressBar parentView, FavouriteListCallback callback) {
		
		Log.d(TAG, "callGetToFavurite");		

		// Always the v1 form. The user id goes as the rds_user_id parameter of a GET, not a form
		// body.
		String url = getApiByMethod(API_GET_FAVOURITES_URL);
		
		Field user = new Field("rds_user_id", user_id); 
		
		Field nameValuePairs[] = {user};
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, FavouritesListResponse.class);			
			}
		}, userAgentInfo).execute(nameValuePairs);
	}
	
	
	/**
	 * add song to favourites
	 * 
	 * @param user_id
	 * @param song_id
	 * @param parentView
	 * @param callback
	 */
	public void callAddToFavurite(String user_id, String song_id, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callAddToFavurite");		

		String url = getApiByMethod(API_PUT_FAVOURITE_URL);
		
		Field user = new Field("rds_user_id", user_id); 
		Field song = new Field("song_id", song_id); 
		
		Field nameValuePairs[] = {user, song};
		
		// Adding uses a form POST with rds_user_id and song_id, while listing and deleting use
		// GET.
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * delete song from favourites
	 * 
	 * @param user_id
	 * @param song_id
	 * @param parentView
	 * @param callback
	 */
	public void callDeleteFavourite(String user_id, String song_id, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callDeleteFavourite");		

		String url = getApiByMethod(API_DELETE_FAVOURITE_URL);
		
		Field user = new Field("rds_user_id", user_id); 
		Field song = new Field("song_id", song_id); 
		
		// Deleting is a GET with song_id before rds_user_id. It sends no basic-auth credentials,
		// unlike callAddToFavurite.
		Field nameValuePairs[] = {song, user};
		
		new GetTask(url, parentView, new TaskCallback() {

			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiResponse.class);			
			}
		}, userAgentInfo).execute(nameValuePairs);
	}

	
	/**
	 * Ottieni i preferiti di un utente
	 * 
	 * @param userId
	 * @param parentView
	 * @param callback
	 */
	public void callGetFavouriteSongs(String userId, ProgressBar parentView, FavouriteListCallback callback) {
		
		Log.d(TAG, "callGetFavouriteSongs");		

		// The V2 list is a form POST whose user key is user_id, not the v1 rds_user_id.
		String url = getApiByMethodV2("get_song_by_user", null);
		
		Field user = new Field("user_id", userId); 
		
		Field nameValuePairs[] = {user};
		
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, FavouritesListResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * Ottieni i podcast preferiti di un utente
	 * 
	 * @param userId
	 * @param parentView
	 * @param callback
	 */
	public void callGetFavouritePodcasts(String userId, ProgressBar parentView, PodcastListCallback callback) {
		
		Log.d(TAG, "callGetFavouritePodcasts");		

		// The same V2 pattern as callGetFavouriteSongs, parsed as a podcast list.
		String url = getApiByMethodV2("get_podcast_by_user", null);
		
		Field user = new Field("user_id", userId); 
		
		Field nameValuePairs[] = {user};
		
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, PodcastListResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * 
	 * @param token
	 * @param parentView
	 * @param callback
	 */
	public void callGetNotifications(String token, ProgressBar parentView, NotificationsCallback callback) {
		
		Log.d(TAG, "callGetNotifications");		

		String url;
		
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_GETNOTIFICATION_V2_URL, null);
		}
		else
		{
			url = getApiByMethod(API_GETNOTIFICATION_URL);
		}

		Log.d(TAG, "callGetNotifications url=" + url);
		
		// The device token goes under the key token, together with the os and the app version.
		Field token_ = new Field("token", token); 
		Field os_ = new Field("os", "android"); 
		Field versione_ = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : "")); 
		
		Field nameValuePairs[] = {token_, os_, versione_};
		
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, NotificationsResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param userId
	 * @param token
	 * @param not_pref
	 * @param not_games
	 * @param not_branko
	 * @param parentView
	 * @param callback
	 */
	public void callPostNotifications(int userId, String token, boolean not_pref, boolean not_games, boolean not_branko, String begin_time_wd, String end_time_wd, String begin_time_hd, String end_time_hd, 
																ProgressBar parentView, NotificationsCallback callback) 
	{
		Log.d(TAG, "callPostNotifications");		

		String url;
		
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_POSTNOTIFICATION_V2_URL, null);
		}
		else
		{
			url = getApiByMethod(API_POSTNOTIFICATION_URL);				
		}

		Log.d(TAG, "callPostNotifications url=" + url);
		
		// Each boolean switch becomes "1" or "0".
		String not_pref_str = not_pref ? "1" : "0";
		String not_games_str = not_games ? "1" : "0";
		String not_branko_str = not_branko ? "1" : "0";

		// These defaults are sent only for time values that were never encoded, because an
		// exception in the block below stopped before reaching them.
		String begin_time_wd_str = "08:00";
		String end_time_wd_str = "19:00";
		String begin_time_hd_str = "10:00";
		String end_time_hd_str = "19:00";
		
		try
		{
			// Each time is URL-encoded in order, so "07:30" becomes "07%3A30". If one value is
			// null, URLEncoder throws and the catch swallows it. The times before it keep their
			// encoded values, and that one and those after it keep the defaults.
			begin_time_wd_str = URLEncoder.encode(begin_time_wd, "utf-8");
			end_time_wd_str   = URLEncoder.encode(end_time_wd, "utf-8");
			begin_time_hd_str = URLEncoder.encode(begin_time_hd, "utf-8");
			end_time_hd_str   = URLEncoder.encode(end_time_hd, "utf-8");
		}
		catch(Exception ex) {} 
		
		Field token_ = new Field("token", token); 
		Field os_ = new Field("os", "android"); 
		// The user id is sent as its decimal string, under rds_user_id.
		Field user_ = new Field("rds_user_id", String.valueOf(userId)); 
		Field not_pref_ = new Field("not_pref", not_pref_str);
		Field not_games_ = new Field("not_games", not_games_str); 
		Field not_branko_ = new Field("not_branko", not_branko_str);
		Field begin_time_wd_ = new Field("not_pref_begin_time_wd", begin_time_wd_str); 
		Field end_time_wd_ = new Field("not_pref_end_time_wd", end_time_wd_str);
		Field begin_time_hd_ = new Field("not_pref_begin_time_hd", begin_time_hd_str); 
		Field end_time_hd_ = new Field("not_pref_end_time_hd", end_time_hd_str);
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		Field nameValuePairs[] = {token_, os_, user_, not_pref_, not_games_, not_branko_, begin_time_wd_, end_time_wd_, begin_time_hd_, end_time_hd_, version};
		
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, NotificationsResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param userId
	 * @param song_id
	 * @param phone_number
	 * @param firstname
	 * @param lastname
	 * @param parentView
	 * @param callback
	 */
	public void callPostDedica(int userId, long song_id, String phone_number, String firstname, String lastname, ProgressBar parentView, RDSApiCallback callback) {

		try 
		{
			Log.d(TAG, "callPostDedica");		

			String url = getApiByMethod(API_DEDICA_URL);
	
			Field user = new Field("rds_user_id", String.valueOf(userId)); 
			Field song = new Field("song_id", String.valueOf(song_id)); 
			// phone_number, firstname and lastname must be non-null. URLEncoder.encode throws
			// NullPointerException on null, and the catch below handles only
			// UnsupportedEncodingException.
			Field phone = new Field("phone", URLEncoder.encode(phone_number, "utf-8")); 
			Field nome = new Field("nome", URLEncoder.encode(firstname, "utf-8")); 
			Field cognome = new Field("cognome", URLEncoder.encode(lastname, "utf-8")); 
			
			Field nameValuePairs[] = {song, phone, user, nome, cognome};
			
	  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {
	
	  		public void onTaskComplete(RestResult result) {
	  			processRestResult(result, callback, RDSApiResponse.class);			
	  		}
	
	  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
	  		.execute(nameValuePairs);
		}
		catch(UnsupportedEncodingException ex) {
			// If the encoding is rejected, the caller gets a generic failure through
			// processRestResult instead of a request.
			ex.printStackTrace();
			
			processRestResult(null, callback, RDSApiResponse.class);
		}
	}
	
	
	/**
	 * 
	 * @param userId
	 * @param audio_file
	 * @param song_id
	 * @param msg_dediche
	 * @param phone_number
	 * @param firstname
	 * @param lastname
	 * @param parentView
	 * @param callback
	 */
	public void callPostNewDedica(int userId, String audio_file, long song_id, String msg_dediche, String phone_number, String firstname, String lastname, ProgressBar parentView, RDSApiCallback callback) {
		Log.d(TAG, "callPostDedica");		

		try 
		{
			String url = getApiByMethod(API_NEW_DEDICA_URL);

			Log.d(TAG, "callPostDedica url=" + url);
			
			// One slot, filled only when the audio path names an existing file; its state below
			// picks between upload and plain form.
			String[] files = new String[1];
			
			if (audio_file != null) {
			
				if (new File(audio_file).exists()) {
								
					files[0] = audio_file;
				}
			}
	
			Field user = new Field("rds_user_id", String.valueOf(userId)); 
			Field song = new Field("song_id", String.valueOf(song_id)); 
			Field phone = new Field("phone", URLEncoder.encode(phone_number, "utf-8")); 
			// Only the phone is URL-encoded here; names and message are sent as given, unlike
			// callPostDedica, which encodes the names too.
			Field nome = new Field("nome", firstname); 
			Field cognome = new Field("cognome", lastname); 
			Field messaggio = new Field("message", msg_dediche);
					
			// With a file, the fields travel as a multipart upload with the part named audio.
			// Without one, the same fields go as a form POST to the same URL.
			if (files[0] != null)
			{
				Log.d(TAG, "file audio presente");

				// This upload passes no MIME type and no user-agent info, unlike the other audio
				// uploads.
				new UploadFileTask(files, url, parentView, new TaskCallback()
				{
					@Override
					public void onTaskComplete(RestResult result) {
						processRestResult(result, callback, RDSApiResponse.class);
					}
				}, basicAuthUsername, basicAuthPassword, "audio")
					.execute(user, song, phone, nome, cognome, messaggio);												
			}
			else
			{				
				Log.d(TAG, "file audio non presente");
				
				Field nameValuePairs[] = {song, phone, user, nome, cognome, messaggio};
				
		  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {
		
		  		public void onTaskComplete(RestResult result) {
		  			processRestResult(result, callback, RDSApiResponse.class);			
		  		}
		
		  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
		  		.execute(nameValuePairs);				
			}
		}
		catch(UnsupportedEncodingException ex) {
			ex.printStackTrace();
			
			processRestResult(null, callback, RDSApiResponse.class);
		}
	}
	

	/**
	 * 
	 * @param id
	 * @param callback
	 */
	public void callGetDedica(long id, DedicaCallback callback) {

		Log.d(TAG, "callGetDedica");		

		// The id is sent twice: appended to the URL and also as the id field.
		String url = getApiByMethod(API_GETDEDICA_URL) + "&id=" + id;

		// Net effect of the next branch: the stored token when it is non-empty, otherwise "". No
		// progress bar is passed to this task.
		String token = rds_auth_token != null ? rds_auth_token : "";
		
		if (token != null && token.length() > 0)
		{
			token = rds_auth_token;
		}
		else
		{
			token = "";
		}
		
		Field id_field = new Field("id", String.valueOf(id)); 
		Field token_field = new Field("rds_auth_token", token);
		
		Field nameValuePairs[] = {id_field, token_field};
		
  	new GetTask(url, null, new TaskCallback() {
  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, DedicaResponse.class);			
  		}
  	}, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param rstring
	 * @param token
	 * @param parentView
	 * @param callback
	 */
	public void callPostRString(String rstring, String token, ProgressBar parentView, SimpleCallback callback) {
		
		Log.d(TAG, "callPostRString");		
		
		String url = getApiByMethod(API_RSTRING_URL);
		
		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "";
		}
		
		
		// String.valueOf turns a null argument into the text "null", so a missing rstring or token
		// is sent as that word, not left empty.
		Field rstring_field = new Field("rstring", String.valueOf(rstring));
		Field token_field = new Field("token", String.valueOf(token));
		// This endpoint receives os=Android with a capital A, where most other calls send android.
		Field os_field = new Field("os", "Android");
		Field rds_auth_token_field = new Field("rds_auth_token", authToken);
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		Field nameValuePairs[] = {rstring_field, token_field, os_field, rds_auth_token_field, version};
		
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {
  		public void onTaskComplete(RestResult result) {
			// A null response type means the body is not parsed; a 2xx or 3xx status calls the
			// callback's no-argument onSuccess.
			processRestResult(result, callback, null);
  		}
  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param firstname
	 * @param lastname
	 * @param phone
	 * @param date
	 * @param city
	 * @param gender
	 * @param parentView
	 * @param callback
	 */
	public void callPostUpdateUser(String firstname, String lastname, String phone, Date date, String city, String gender, ProgressBar parentView, RDSApiCallback callback)
	{
		// Delegates with no nickname and no privacy flags.
		callPostUpdateUser(firstname, lastname, phone, date, city, gender, null, null, parentView, callback);
	}
	
	
	/**
	 * 
	 * @param firstname
	 * @param lastname
	 * @param phone
	 * @param date
	 * @param city
	 * @param gender
	 * @param username
	 * @param flags
	 * @param parentView
	 * @param callback
	 */
	public void callPostUpdateUser(String firstname, String lastname, String phone, Date date, String city, String gender, String username, List<Boolean> flags, ProgressBar parentView, RDSApiCallback callback) 
	{
		Log.d(TAG, "callPostUpdateUser");		

		String url;
		
		if (config.isUseV2())
		{
			url = getApiByMethodV2("update_user", null);
		}
		else
		{
			url = getApiByMethod(API_UPDATEUSER_URL);
		}
		
		// Resolves to the stored token when non-empty, otherwise "".
		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "";
		}
		
		String birthdate;
		
		// A null date sends birthdate as "", and a null phone or city is sent as "".
		if (date != null)
			birthdate = DateUtil.dateToString(date, "yyyy-MM-dd");
		else
			birthdate = "";
		
		if (phone == null)
			phone = "";
		
		if (city == null)
			city = "";

		List<Field> lista = new ArrayList<Field>();
		// Fields in this overload use English keys (name, surname, phone, birthdate, city,
		// gender), unlike the Italian keys of registration.
		lista.add(new Field("rds_auth_token", authToken));
		lista.add(new Field("name", firstname));
		lista.add(new Field("surname", lastname));
		lista.add(new Field("phone", phone));
		lista.add(new Field("birthdate", birthdate));
		lista.add(new Field("city", city));
		lista.add(new Field("gender", gender));
		
		if (username != null)
		{
			lista.add(new Field("nickname", username));
		}
		
		// The same date also goes under datanascita, formatted directly from the date argument.
		lista.add(new Field("datanascita", DateUtil.dateToString(date, "yyyy-MM-dd")));
		
		// Flags become numbered keys starting at 1. For example, [false, true] sends
		// profile_privacy_1=0 and profile_privacy_2=1.
		if ((flags != null) && (flags.size() > 0))
		{
			for(int i = 0; i < flags.size(); i++)
			{
				String profile_privacy = flags.get(i) ? "1" : "0";
				lista.add(new Field(("profile_privacy_" + (i+1)), profile_privacy));
			}
		}
		
		Field nameValuePairs[] = lista.toArray(new Field[lista.size()]);
		
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {
  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}
  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * 
	 * @param avatar_file
	 * @param userId
	 * @param parentView
	 * @param callback
	 */
	public void callPostUploadProfilePicture(String avatar_file, String userId, ProgressBar parentView, RDSApiCallback callback) 
	{
		Log.d(TAG, "callPostUploadProfilePicture");		

		String url = null;

		// The upload endpoint is built only under V2.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_UPLOAD_PROFILEPICTURE_URL, null);
		}
		
		// The array is created only when the path names an existing file. A missing file is logged
		// and leaves it null.
		String[] files = null;
		
		if (avatar_file != null) {
			
			if (new File(avatar_file).exists()) {
							
				if (files == null)
				{
					files = new String[1];
				}
				
				files[0] = avatar_file;
			}
			else {
				
				Log.w(TAG, "callPostUploadProfilePicture file not exists " + avatar_file);
			}
		}
				
  	// Without a file the caller gets a generic failure at once and nothing is sent.
  	if (files != null) 
  	{
  		
  		// The userId passed in is sent under the key "rds_user_id". The file part is named
  		// "profile_image".
  		Field user = new Field("rds_user_id", userId); 
  		
			new UploadFileTask(files, url, parentView, new TaskCallback()
			{
				@Override
				public void onTaskComplete(RestResult result) {
					processRestResult(result, callback, RDSApiResponse.class);
				}
			}, basicAuthUsername, basicAuthPassword, "profile_image")
				.execute(user);						
	  }
  	else
  	{
  		processRestResult(null, callback, RDSApiResponse.class);
  	}
	}
	
	
	/**
	 * retrive music log
	 * 
	 * @param songId
	 * @param callback
	 */
	public void callGetMusicLogById(long songId, MusicLogCallback callback)
	{
		Log.d(TAG, "callGetMusicLogById");		
		
		String url = null;
		Field field = null;
		
		// V2 puts the song id in the path and sends no field. v1 sends it as the idsong parameter.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("getSong", String.valueOf(songId));
		}
		else
		{
			url = getApiByMethod(API_MUSICLOGBYID_URL);
			field = new Field("idsong", String.valueOf(songId));
		}
		
		// execute(field) with a null field passes a one-element array holding null, not an empty
		// array.
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MusicLogResponse.class);			
			}
		}, userAgentInfo)
			.execute(field);
	}
	

	/**
	 * retrive music log
	 * 
	 * @param guid
	 * @param callback
	 */
	public void callGetMusicLogByGuid(String guid, MusicLogCallback callback)
	{
		Log.d(TAG, "callGetSongByGuid");		
		
		String url; 

		// Always V2, with the guid as the last path segment.
		url = getApiByMethodV2("getSong", guid);
		
		Log.d(TAG, "API callGetSongByGuid " + url);

		// The cast makes execute receive a one-element array holding null, the same shape
		// callGetMusicLogById passes under V2.
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MusicLogResponse.class);			
			}
		}, userAgentInfo)
			.execute((Field)null);
	}

	
	/**
	 * retrive music log link
	 * 
	 * @param idlink
	 * @param callback
	 */
	public void callGetMusicLogLinkWithId(long idlink, MusicLogCallback callback)
	{
		Log.d(TAG, "callGetMusicLogLinkWithId");		

		String url; 
		
		// V2 puts the link id in the path. v1 relies on the idlink parameter, which is sent in
		// both modes.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("getLink", String.valueOf(idlink));
		}
		else
		{
			url = getApiByMethod(API_MUSICLOGLINKBYID_URL);
		}
		
		Field idlink_field = new Field("idlink", String.valueOf(idlink));
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MusicLogResponse.class);
			}
		}, userAgentInfo)
			.execute(idlink_field);
	}

	
	/**
	 * retrive music log sequenza mixata
	 * 
	 * @param idlink
	 * @param callback
	 */
	public void callGetMusicLogBySequenzaMixataWithId(long idlink, MusicLogCallback callback)
	{
		Log.d(TAG, "callGetMusicLogBySequenzaMixataWithId");		

		String url; 
		
		// Same pattern as callGetMusicLogLinkWithId, with the getSequenzaMixata path under V2.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("getSequenzaMixata", String.valueOf(idlink));
		}
		else
		{
			url = getApiByMethod(API_MUSICLOGBYSEQMIX_URL);
		}
		
		Field idlink_field = new Field("idlink", String.valueOf(idlink));
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MusicLogResponse.class);
			}
		}, userAgentInfo)
			.execute(idlink_field);
	}
	
	
	/**
	 * retrive music log spot
	 * 
	 * @param idspot
	 * @param callback
	 */
	public void callGetMusicLogBySpotWithId(long idspot, MusicLogCallback callback)
	{
		Log.d(TAG, "callGetMusicLogBySpotWithId");		

		String url; 
		
		// Same pattern, with the id under the key idspot.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("getSpot", String.valueOf(idspot));
		}
		else
		{
			url = getApiByMethod(API_MUSICLOGBYSPOTID_URL);
		}
					
		Field idspot_field = new Field("idspot", String.valueOf(idspot));
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MusicLogResponse.class);
			}
		}, userAgentInfo)
			.execute(idspot_field);
	}

	
	/**
	 * 
	 * @param user_id
	 * @param service
	 * @param audio_file
	 * @param url
	 * @param parentView
	 * @param callback
	 */
	public void callPostAudio(int user_id, String service, String audio_file, String url, ProgressBar parentView, RDSApiCallback callback) 
	{
		// Delegates with the upload file name audio.m4a and no extra fields.
		callPostAudio(user_id, service, audio_file, url, "audio.m4a", null, parentView, callback);
	}

	
	/**
	 * 
	 * @param user_id
	 * @param service
	 * @param audio_file
	 * @param url
	 * @param fileName
	 * @param parentView
	 * @param callback
	 */
	public void callPostAudio(int user_id, String service, String audio_file, String url, String fileName, List<Field> args, ProgressBar parentView, RDSApiCallback callback) 
	{
		Log.d(TAG, "callPostAudio");		

		String[] audio_files = new String[1];
		
		// One slot, filled only for an existing file; it decides between multipart upload and
		// plain form below.
		if (audio_file != null) {
		
			if (new File(audio_file).exists()) {
							
				audio_files[0] = audio_file;
			}
		}
		
		// The caller's list is changed in place, so reusing it adds rds_user_id and service again
		// on each call.
		if (args == null)
		{
			args = new ArrayList<Field>();
		}
		
		// The user id and service are appended after any caller fields.
		args.add(new Field("rds_user_id", String.valueOf(user_id)));
		args.add(new Field("service", service));
		
		Field total_field_args[] = args.toArray(new Field[args.size()]);
		
		if (audio_files[0] != null)
		{
			Log.d(TAG, "file audio presente");

			// The file part is named audio with type audio/aac and the given file name. The URL
			// comes from the caller, not from config.
			new UploadFileTask(audio_files, url, parentView, new TaskCallback()
			{
				@Override
				public void onTaskComplete(RestResult result) {
					processRestResult(result, callback, RDSApiResponse.class);
				}
			}, basicAuthUsername, basicAuthPassword, "audio", "audio/aac", fileName)
				.execute(total_field_args);												
		}
		else
		{				
			Log.d(TAG, "file audio non presente");
			
	  	// Without a file, the same fields are posted as a plain form to the same URL.
	  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {
	
	  		public void onTaskComplete(RestResult result) {
	  			processRestResult(result, callback, RDSApiResponse.class);			
	  		}
	
	  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
	  		.execute(total_field_args);				
		}
	}
	
	
	/**
	 * retrive dedica history
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetDedicaHistory(ProgressBar parentView, DedicaHistoryCallback callback)
	{
		Log.d(TAG, "callGetDedicaHistory");		

		String url = getApiByMethod(API_DEDICAHISTORY_URL);
		// The stored token is sent as it is, without converting null to "" as the delete call
		// does.
		Field field = new Field("rds_auth_token", rds_auth_token);
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, DedicaHistoryResponse.class);
			}
		}, userAgentInfo)
			.execute(field);
	}
	
	
	/**
	 * Delete dedica
	 * 
	 * @param dedica_id
	 * @param sent
	 * @param parentView
	 * @param callback
	 */
	public void callPostDedicaHistoryDelete(int dedica_id, boolean sent, ProgressBar parentView, RDSApiCallback callback)
	{
		Log.d(TAG, "callPostDedicaHistoryDelete");		

		String url = getApiByMethod(API_DEDICAHISTORY_DELETE_URL);

		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "";
		}
		
		String direction = sent ? "sent" : "received"; // 	dedica inviata: sent 	dedica ricevuta: received
		
		// The form carries the normalized token, the id as a decimal string, and the direction
		// word.
		Field fields[] = new Field[3];
		fields[0] = new Field("rds_auth_token", authToken);
		fields[1] = new Field("dedica_id", String.valueOf(dedica_id));
		fields[2] = new Field("direction", direction);
		
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(fields);
	}
	
	
	/**
	 * Richiedi messaggi non letti
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetNotificationStatus(ProgressBar parentView, NotificationStatusCallback callback)
	{
		Log.d(TAG, "callGetNotificationStatus");		

		String url;
		
		// Both constants name getToReadNumber, so only the URL form differs between V2 and v1.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_NOTIFICATION_STATUS_V2_URL, null);
		}
		else
		{
			url = getApiByMethod(API_NOTIFICATION_STATUS_URL);
		}

		// The timestamp query makes every URL unique, so cached responses are not reused; it joins
		// a query the URL already has.
		url += (url.indexOf('?') >= 0 ? "&" : "?") + "ts=" + new Date().getTime(); // per deviare il caching

		Log.d(TAG, "callGetNotificationStatus url=" + url);
		
		// The token goes as a request field in addition to the cache-busting ts query.
		Field field = new Field("rds_auth_token", rds_auth_token);
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, NotificationStatusResponse.class);
			}
		}, userAgentInfo)
			.execute(field);
	}

	
	/**
	 * @param parentView
	 * @param callback
	 */
	public void callGetNotifHistory(ProgressBar parentView, NotifHistoryCallback callback)
	{
		Log.d(TAG, "callGetNotifHistory");		

		String url;
		
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_NOTIFHISTORY_V2_URL, null);
		}
		else
		{
			url = getApiByMethod(API_NOTIFHISTORY_URL);
		}

		// The v1 URL already has a query, so ts joins it as &ts=. The V2 path has none and gets
		// ?ts=, for example B2/v/P/getNotifiche?ts=N with N the current time in milliseconds.
		url += (url.indexOf('?') >= 0 ? "&" : "?") + "ts=" + new Date().getTime();   // per deviare il caching
		
		Log.d(TAG, "callGetNotifHistory url=" + url);

		Field field = new Field("rds_auth_token", rds_auth_token);
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, NotifHistoryResponse.class);
			}
		}, userAgentInfo)
			.execute(field);
	}

	
	/**
	 * @param parentView
	 * @param callback
	 */
	public void callPostNotifHistoryRead(ProgressBar parentView, RDSApiCallback callback)
	{
		Log.d(TAG, "callPostNotifHistoryRead");		

		String url;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_NOTIFHISTORY_READ_V2_URL, null);
		}
		else
		{
			url = getApiByMethod(API_NOTIFHISTORY_READ_URL);
		}
		
		Log.d(TAG, "callPostNotifHistoryRead url=" + url);
		
		// The stored token is the only field; the server marks the user's notifications as read.
		Field field = new Field("rds_auth_token", rds_auth_token);

  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(field);
	}

	
	/**
	 * @param notification_id
	 * @param parentView
	 * @param callback
	 */
	public void callPostNotifHistoryDelete(int notification_id, ProgressBar parentView, RDSApiCallback callback)
	{
		Log.d(TAG, "callPostNotifHistoryDelete");		

		String url;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_NOTIFHISTORY_DELETE_V2_URL, null);
		}
		else
		{
			url = getApiByMethod(API_NOTIFHISTORY_DELETE_URL);
		}
		
		Log.d(TAG, "callPostNotifHistoryRead url=" + url);
		
		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "";
		}
		
		// Token normalized to "" when absent; the notification id is sent as a decimal string
		// under notifica_id.
		Field rds_auth_token_ = new Field("rds_auth_token", authToken);
		Field notif_ = new Field("notifica_id", String.valueOf(notification_id));

  	// This PostTask is built without user-agent info, unlike the other form posts.
  	new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword)
  		.execute(rds_auth_token_, notif_);
	}
	
	
	/**
	 * 
	 * @param url
	 * @param file
	 * @param callback
	 */
	public void callDownloadFile(String url, File file, SimpleCallback callback) 
	{
		Log.d(TAG, "callDownloadFile");		

		// No progress bar and no credentials are passed. The download writes to the given File.
		new DownloadFileTask(url, file, null, new TaskCallback() {

			@Override
			public void onTaskComplete(RestResult result) {
				
				// No response type is given, so any 2xx or 3xx status counts as success and the
				// callback's no-argument onSuccess runs.
				processRestResult(result, callback, null);			
			}
  	}).execute();
	}
	
	
	/**
	 * search song
	 * 
	 * @param search
	 * @param parentView
	 * @param callback
	 */
	public void callGetSearchSong(String search, ProgressBar parentView, SearchSongCallback callback)
	{
		Log.d(TAG, "callGetDedicaHistory");		

		// Always the v1 form, with the query text under the search parameter.
		String url = getApiByMethod(API_SEARCHSONG_URL);
		Field field = new Field("search", search);
		
		new GetTask(url, null, new TaskCallback()
		{
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, SearchSongResponse.class);
			}
		}, userAgentInfo)
			.execute(field);
	}
	
	
	/**
	 * ottiene le informazioni meteo
	 * 
	 * @param callback
	 */
	public void callGetMeteo(ProgressBar parentView, RDSMeteoCallback callback) 
	{
		Log.d(TAG, "callGetMeteo");
		
		String url;

		// V2 uses the getMeteo path; otherwise a fixed absolute address is used.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("getMeteo", null);
		}
		else
		{
			url = "https://api.broadcaster.example/v1/getMeteo";
		}

		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MeteoResponse.class);
			}
		}, userAgentInfo).execute();				
	}


	/**
	 * ottiene le informazioni degli stream
	 * 
	 * @param callback
	 */
	public void callGetStreamsInfo(ProgressBar parentView, StreamInfoCallback callback) 
	{
		Log.d(TAG, "callGetStreamsInfo");
		
		String url = null;

		// V2 uses the method all on the V2 path; otherwise a fixed absolute address is used.
		if (config.isUseV2())
		{
			url = getApiByMethodV2("all", null);
		}
		else
		{
			url = "https://cdnapi.broadcaster.example/v1/streams/all";
		}

		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, StreamInfoResponse.class);
			}
		}, userAgentInfo).execute();				
	}


	/**
	 * retrive likes
	 * 
	 * @param user_id
	 * @param parentView
	 * @param callback
	 */
	public void callGetLikes(int user_id, ProgressBar parentView, RDSApiLikesCallback callback) {
		
		Log.d(TAG, "callGetLikes");		

		String url = null;
		
		// Built only under V2.
		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_GET_LIKE_URL, null);
		}
		
		Log.d(TAG, "API callGetLikes " + url);
		
		// A user id of 0 is sent as -1.
		if (user_id == 0)
		{
			user_id = -1;
		}
		
		Field user = new Field("user_id", String.valueOf(user_id)); 

		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		// A missing or empty token is sent as "-1", not "" as in the other calls.
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "-1";
		}

		Field usertoken = new Field("rds_auth_token", authToken); 

		Field nameValuePairs[] = {usertoken, user};
		
		// This GetTask receives the basic-auth credentials as well as the user-agent info.
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiLikesResponse.class);			
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo).execute(nameValuePairs);
	}

	
	/**
	 * send likes
	 * 
	 * @param user_id
	 * @param likes
	 * @param parentView
	 * @param callback
	 */
	public void callPostSendLikes(int user_id, RDSLikeGroupDTO likes, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callPostSendLikes");		

		String url = null;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_SEND_LIKE_URL, null);
		}
		
		Log.d(TAG, "API callPostSendLikes " + url);
		
		if (user_id == 0)
		{
			user_id = -1;
		}
		
		Field user = new Field("user_id", String.valueOf(user_id)); 
		
		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "-1";
		}

		Field usertoken = new Field("rds_auth_token", authToken); 

		// The like group is serialized to JSON with GsonUtil and sent as one form value.
		String like_json = GsonUtil.ToJson(likes);
		
		// The key is likes here and also in callPostSendDislikes; only the endpoint path tells the
		// two apart.
		Field likes_field = new Field("likes", like_json); 
		Field source_field = new Field("source", "android"); 

		Log.d(TAG, like_json);
		
		Field nameValuePairs[] = {usertoken, user, likes_field, source_field};
		
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}
	
	
	/**
	 * send dislikes
	 * 
	 * @param user_id
	 * @param dislikes
	 * @param parentView
	 * @param callback
	 */
	public void callPostSendDislikes(int user_id, RDSLikeGroupDTO dislikes, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callPostSendDislikes");		

		String url = null;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_SEND_DISLIKE_URL, null);
		}
		
		Log.d(TAG, "API callPostSendDislikes " + url);
		
		if (user_id == 0)
		{
			user_id = -1;
		}
		
		Field user = new Field("user_id", String.valueOf(user_id)); 
		
		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "-1";
		}

		Field usertoken = new Field("rds_auth_token", authToken); 

		// Same flow as callPostSendLikes: the dislike group is serialized and sent under the key
		// likes to the set_dislike path.
		String like_json = GsonUtil.ToJson(dislikes);
		
		Field likes_field = new Field("likes", like_json); 
		Field source_field = new Field("source", "android"); 

		Log.d(TAG, like_json);
		
		Field nameValuePairs[] = {usertoken, user, likes_field, source_field};
		
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(nameValuePairs);
	}

	
	/**
	 * Cancellazione utente
	 * 
	 * @param user_id
	 * @param parentView
	 * @param callback
	 */
	public void callPostCancelUser(int user_id, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callPostCancelUser");		

		String url = null;

		if (config.isUseV2())
		{
			// Built only under V2.
			url = getApiByMethodV2(API_CANCEL_USER_URL, null);
		}
		
		// Resolves to the stored token when non-empty, otherwise "-1"; a user id of 0 is sent as
		// -1.
		String authToken = rds_auth_token != null ? rds_auth_token : "";
		
		if (user_id == 0)
		{
			user_id = -1;
		}
		
		Field user = new Field("user_id", String.valueOf(user_id)); 

		if (authToken != null && authToken.length() > 0)
		{
			authToken = rds_auth_token;
		}
		else
		{
			authToken = "-1";
		}

		Field usertoken = new Field("rds_auth_token", authToken); 
		
		Field nameValuePairs[] = {usertoken, user};
		
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  	.execute(nameValuePairs);
	}

	
	/**
	 * Get contatti
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetContacts(ProgressBar parentView, RDSApiContactsCallback callback) {
		
		Log.d(TAG, "callGetContacts");
				
		String url = null;

		if (config.isUseV2())
		{
			// Built only under V2; the GET sends no fields but carries the credentials.
			url = getApiByMethodV2(API_GET_CONTACTS_URL, null);
		}
		
		Log.d(TAG, "API callGetContacts " + url);
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiContactsResponse.class);			
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo).execute();				
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetProgrammi(ProgressBar parentView, RDSApiProgrammiCallback callback) {
		
		Log.d(TAG, "callGetProgrammi");
				
		String url = null;

		if (config.isUseV2())
		{
			// Built only under V2; the response is parsed as RDSApiProgrammiResponse.
			url = getApiByMethodV2(API_GET_PROGRAMMI_URL, null);
		}

		Log.d(TAG, "API callGetProgrammi " + url);
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiProgrammiResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute();				
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetPodcastByProgramma(int programma_id, ProgressBar parentView, RDSApiPodcastOnDemandCallback callback) {
		
		Log.d(TAG, "callGetPodcastByProgramma");
		
		String url = null;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_GET_PODCAST_PROGRAMMA_URL, null);
		}

		Log.d(TAG, "API callGetPodcastByProgramma " + url);

		// The programma id is sent under the key conduzione_id.
		Field id_field = new Field("conduzione_id", String.valueOf(programma_id));
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiPodcastOnDemandResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(id_field);				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetPodcastByConduttore(int conduttore_id, ProgressBar parentView, RDSApiPodcastOnDemandCallback callback) {
		
		Log.d(TAG, "callGetPodcastByConduttore");
		
		String url = null;

		if (config.isUseV2())
		{
			url = getApiByMethodV2(API_GET_PODCAST_CONDUTTORE_URL, null);
		}
		
		Log.d(TAG, "API callGetPodcastByConduttore " + url);

		// The conduttore id is sent under the key conduttore_id, to the conductor endpoint.
		Field id_field = new Field("conduttore_id", String.valueOf(conduttore_id));
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiPodcastOnDemandResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(id_field);				
	}
	
	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetPoi(ProgressBar parentView, RDSApiTimeMachineEventsCallback callback) {
		
		Log.d(TAG, "callGetPoi");
		
		String url = null;

		// Always V2; the result is parsed as RDSApiTimeMachineEventsResponse.
		url = getApiByMethodV2(API_GET_POI_URL, null);
		
		Log.d(TAG, "API callGetPoi " + url);

		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiTimeMachineEventsResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute();				
	}
	
	
	/**
	 * 
	 * @param item
	 * @param deviceToken
	 * @param enabled
	 * @param timestamp
	 * @param parentView
	 */
	public void callPostAlarmPush(AlarmDTO item, String deviceToken, boolean enabled, Date timestamp, ProgressBar parentView)	{
		
		Log.d(TAG, "callPostAlarmPush");		

		// Always the v1 form. There is no callback, so success and failure only reach the log.
		String url = getApiByMethod(API_ALARMPUSH_URL);
		
		Log.d(TAG, "API callPostAlarmPush " + url);

		Field token = new Field("token", String.valueOf(deviceToken));
		Field os = new Field("os", "Android");
		// item must be non-null, since its getters are read directly.
		Field alarmid = new Field("alarmid", item.getAlarmId());
		Field action = new Field("action", (enabled ? "1" : "0"));
		// The alarm time is formatted as yyyy-MM-dd HH:mm, with no seconds.
		Field orario = new Field("orario", DateUtil.dateToString(timestamp, "yyyy-MM-dd HH:mm"));
		// repeat is the inverse of the one-shot flag: one-shot sends 0 and repeating sends 1.
		Field repeat = new Field("repeat", ((item.isOneShot() ? "0" : "1")));
		// The repeat-day array is read by index, 0 for mon through 6 for sun, so a non-null array
		// needs at least seven entries. A null array sends 0 for every day.
		Field mon = new Field("mon", ((item.getRepDay() != null && item.getRepDay()[0] ? "1" : "0")));
		Field tue = new Field("tue", ((item.getRepDay() != null &&item.getRepDay()[1] ? "1" : "0")));
		Field wed = new Field("wed", ((item.getRepDay() != null &&item.getRepDay()[2] ? "1" : "0")));
		Field thu = new Field("thu", ((item.getRepDay() != null &&item.getRepDay()[3] ? "1" : "0")));
		Field fri = new Field("fri", ((item.getRepDay() != null &&item.getRepDay()[4] ? "1" : "0")));
		Field sat = new Field("sat", ((item.getRepDay() != null &&item.getRepDay()[5] ? "1" : "0")));
		Field sun = new Field("sun", ((item.getRepDay() != null &&item.getRepDay()[6] ? "1" : "0")));
		Field version = new Field("versione", (config.getAppVersion() != null ? config.getAppVersion() : ""));
		
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			// A null callback and null type mean processRestResult only logs errors; invokeResult
  			// skips the null callback.
  			processRestResult(result, null, null);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(token, os, alarmid, action, orario, repeat, mon, tue, wed, thu, fri, sat, sun, version);
	}

	
	/**
	 * 
	 * @param conversationId
	 * @param parentView
	 * @param callback
	 */
	public void callGetConversations(long conversationId, ProgressBar parentView, RDSApiConversationsCallback callback) {
		
		Log.d(TAG, "callGetConversations");		
		
		// The V2 path has no query yet, so the token starts one with '?'.
		String url = getApiByMethodV2(API_GET_CONVERSATIONS_URL, null);
		
		Log.d(TAG, "API callGetConversations " + url);
		
		// The token goes into the URL query and also as a field. A null token becomes "" in both
		// places.
		url += "?rds_auth_token=";
		
		url += ((this.rds_auth_token == null) ? "" : this.rds_auth_token);
		
		Field nameValuePairs[] = new Field[2];

		nameValuePairs[0] = new Field("rds_auth_token", this.rds_auth_token == null ? "" : this.rds_auth_token);
	  // The conversationId argument is sent under the key userId.
	  nameValuePairs[1] = new Field("userId", String.valueOf(conversationId));
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiConversationsResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(nameValuePairs);				
	}

	
	/**
	 * 
	 * @param conversationId
	 * @param conversationUserId
	 * @param parentView
	 * @param callback
	 */
	public void callGetConversation(int conversationId, long conversationUserId, ProgressBar parentView, RDSApiConversationsCallback callback) {
		
		Log.d(TAG, "callGetConversation");		
		
		String url = getApiByMethodV2(API_GET_CONVERSATIONS_URL, null);
		
		Log.d(TAG, "API callGetConversation " + url);
		
		url += "?rds_auth_token=";
		
		url += ((this.rds_auth_token == null) ? "" : this.rds_auth_token);
	
		// The conversation id joins the URL query and is also sent as a field, together with the
		// other user's id under userId.
		url += "&conversation_id=" + conversationId;
		
		Field nameValuePairs[] = new Field[3];

		nameValuePairs[0] = new Field("rds_auth_token", this.rds_auth_token == null ? "" : this.rds_auth_token);
	 	nameValuePairs[1] = new Field("userId", String.valueOf(conversationUserId));
		nameValuePairs[2] = new Field("conversation_id", String.valueOf(conversationId));
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiConversationsResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(nameValuePairs);				
	}
	
	
	/**
	 * 
	 * @param conversationId
	 * @param parentView
	 * @param callback
	 */
	public void callGetConversationMessages(int conversationId, ProgressBar parentView, MessagesCallback callback) {
		
		Log.d(TAG, "callGetConversationMessages");		
		
		// URL built the same way as in callGetConversation: token first, then conversation_id. The
		// response is parsed as MessagesResponse.
		String url = getApiByMethodV2(API_GET_CONVERSATION_MESSAGES_URL, null);
		
		Log.d(TAG, "API callGetConversationMessages " + url);

		url += "?rds_auth_token=";
		
		url += ((this.rds_auth_token == null) ? "" : this.rds_auth_token);
	
		url += "&conversation_id=" + conversationId;
		
		Field nameValuePairs[] = new Field[2];

		nameValuePairs[0] = new Field("rds_auth_token", this.rds_auth_token == null ? "" : this.rds_auth_token);
		nameValuePairs[1] = new Field("conversation_id", String.valueOf(conversationId));
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, MessagesResponse.class);			
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(nameValuePairs);				
	}
	
	
	/**
	 * 
	 * @param contentResolver
	 * @param to
	 * @param message_type
	 * @param messaggio
	 * @param fileUri
	 * @param rds_user_id
	 * @param sender_message_id
	 * @param parentView
	 * @param callback
	 */
	public void callPostConversationMessage(ContentResolver contentResolver, long to, String message_type , String messaggio, String fileUri, long rds_user_id, String sender_message_id, ProgressBar parentView, MessageCallback callback) {
		
		Log.d(TAG, "callPostConversationMessage");		
		
		String url = getApiByMethodV2(API_POST_CONVERSATION_MESSAGE_URL, null);
		
		Log.d(TAG, "API callGetConversationMessages " + url);
		
		Field f_message = new Field("message", messaggio);
		Field f_to = new Field("to", String.valueOf(to));
		// A null stored token becomes "", and a null sender message id becomes "", so both keys
		// are always sent.
		Field f_rds_auth_token = new Field("rds_auth_token", (this.rds_auth_token == null ? "" : this.rds_auth_token)); 
		Field f_sender_message_id = new Field("sender_message_id", (sender_message_id != null ? sender_message_id : ""));
		Field f_rds_user_id = new Field("rds_user_id", String.valueOf(rds_user_id));
		
		
		// audio and photo, compared ignoring case, are sent as an attachment upload; any other
		// type, including null, is sent as text.
		if ( (message_type != null) && (message_type.equalsIgnoreCase("audio") || message_type.equalsIgnoreCase("photo")) )  // allegato audio o foto
		{
			String[] files = new String[1];

			files[0] = fileUri;
			
			Field f_message_type = new Field("message_type", message_type);
			
			// A null file URI is only logged; no request starts and the callback is never called.
			if (files[0] != null)
			{
				Log.d(TAG, "file presente");

				UploadFileTask task = new UploadFileTask(files, url, parentView, new TaskCallback()
										{
											@Override
											public void onTaskComplete(RestResult result) {
												processRestResult(result, callback, MessageResponse.class);
											}
										}, basicAuthUsername, basicAuthPassword, "attachment");
			
				// The content resolver is handed to the upload task before execute; the file part
				// is named attachment.
				task.setContentResolver(contentResolver);
				
				task.execute(f_message, f_to, f_message_type, f_rds_auth_token, f_sender_message_id, f_rds_user_id);							
			}
			else
			{
				Log.e(TAG, "file non presente");
			}
			
		}
		else
		{
			// Text messages always send message_type=text, whatever type was passed.
			Field f_message_type = new Field("message_type", "text");
		
			new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {
	
				public void onTaskComplete(RestResult result) {
					processRestResult(result, callback,MessageResponse.class);			
				}
				
			}, basicAuthUsername, basicAuthPassword, userAgentInfo)
				.execute(f_message, f_to, f_message_type, f_rds_auth_token, f_sender_message_id, f_rds_user_id);
		}				
	}
	
	
	/**
	 * 
	 * @param rdsUserId
	 * @param parentView
	 * @param callback
	 */
	public void callPostDeleteConversation(long rdsUserId, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callPostDeleteConversation");		

		// Deleting uses the v1 query form even though the other conversation calls use V2; the
		// other user's id goes under the key to.
		String url = getApiByMethod(API_DELETE_CONVERSATION_URL);

		Log.d(TAG, "API callPostDeleteConversation " + url);
		
		Field userId = new Field("to", String.valueOf(rdsUserId)); 
		Field authToken = new Field("rds_auth_token", (this.rds_auth_token == null ? "" : this.rds_auth_token));
		
		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(userId, authToken);
	}


	/**
	 * 
	 * @param rdsUserId
	 * @param messageId
	 * @param parentView
	 * @param callback
	 */
	public void callPostDeleteConversationMessage(long rdsUserId, long messageId, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callPostDeleteConversationMessage");		

		// v1 form, with the other user under to and the message id under msg_id.
		String url = getApiByMethod(API_DELETE_CONVERSATIONMESSAGE_URL);
		
		Log.d(TAG, "API callPostDeleteConversationMessage " + url);

		Field userId = new Field("to", String.valueOf(rdsUserId)); 
		Field authToken = new Field("rds_auth_token", (this.rds_auth_token == null ? "" : this.rds_auth_token));
		Field msgId = new Field("msg_id", String.valueOf(messageId)); 

		new PostTask(url, null, PostTask.ContentType.FORM, parentView, new TaskCallback() {

  		public void onTaskComplete(RestResult result) {
  			processRestResult(result, callback, RDSApiResponse.class);			
  		}

  	}, basicAuthUsername, basicAuthPassword, userAgentInfo)
  		.execute(userId, authToken, msgId);
	}
	
	
	/**
	 * Send ConfirmationSms Url
	 * 
	 * @param phoneNumber
	 * @param userId
	 * @param url
	 * @param parentView
	 * @param callback
	 */
	public void callGetSendConfirmationSms(String phoneNumber, long userId, String url, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callGetSendConfirmationSms");		

		Log.d(TAG, "API callGetSendConfirmationSms " + url);
		
		// The URL comes from the caller; the phone number and user id are sent as GET fields.
		Field phoneNumberField = new Field("phoneNumber", phoneNumber);
		Field userIdField = new Field("userId", String.valueOf(userId)); 
	
		Field nameValuePairs[] = {phoneNumberField, userIdField};
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(nameValuePairs);				
	}

	
	/**
	 * 
	 * @param phoneNumber
	 * @param token
	 * @param userId
	 * @param url
	 * @param parentView
	 * @param callback
	 */
	public void callGetConfirmNumber(String phoneNumber, String token, long userId, String url, ProgressBar parentView, RDSApiCallback callback) {
		
		Log.d(TAG, "callGetSendConfirmationSms");		

		Log.d(TAG, "API callGetConfirmNumber " + url);
		
		Field phoneNumberField = new Field("phoneNumber", phoneNumber);
		Field userIdField = new Field("userId", String.valueOf(userId)); 
	
		// A null token becomes "" so all three fields are always sent.
		if (token == null)
		{
			token = "";
		}
		
		Field tokenField = new Field("token", token);

		Field nameValuePairs[] = {phoneNumberField, userIdField, tokenField};
		
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute(nameValuePairs);				
	}

	
	/**
	 * 
	 * @param parentView
	 * @param callback
	 */
	public void callGetNetworkChannels(ProgressBar parentView, RDSApiNetworkChannelsCallback callback) {
		
		Log.d(TAG, "callGetNetworkChannels");		
		
		// An absolute address, independent of config; the "rds.networkChannelsUrl" setting points it elsewhere.
		String url = System.getProperty("rds.networkChannelsUrl", "https://cdnapi.broadcaster.example/v1/rds-network/all");
		
		Log.d(TAG, "API callGetNetworkChannels " + url);

		// The channel list uses basic auth and user-agent info like the other credentialed GETs.
		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiNetworkChannelsResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute();				
	}
	
	
	/**
	 * 
	 * @param transport
	 * @param parentView
	 * @param callback
	 */
	public void callGetNetworkChannelCurrent(String transport, ProgressBar parentView, RDSApiNetworkChannelCurrentCallback callback) {
		
		Log.d(TAG, "callGetNetworkChannelCurrent");		
		
		// The transport value is used directly as the full request address.
		String url = transport; // passare url con intero transport
		
		Log.d(TAG, "API callGetNetworkChannelCurrent " + url);

		new GetTask(url, parentView, new TaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				processRestResult(result, callback, RDSApiNetworkChannelCurrentResponse.class);
			}
		}, basicAuthUsername, basicAuthPassword, userAgentInfo)
			.execute();				
	}
	
	
	/**
	 * Stored basic-auth user name; it is read each time a credentialed task is built.
	 */
	public void setUsername(String username) {
		this.basicAuthUsername = username;
	}

	
	/**
	 * Stored basic-auth password; set it together with setUsername before making calls that need
	 * it.
	 */
	public void setPassword(String password) {
		this.basicAuthPassword = password;
	}

	
	/**
	 * Returns the stored token, null until setRds_auth_token runs.
	 */
	public String getRds_auth_token() {
		return rds_auth_token;
	}

	
	/**
	 * Stores the token many calls send. Some send it as null or "", and others as "-1" when it is
	 * empty.
	 */
	public void setRds_auth_token(String rds_auth_token) {
		this.rds_auth_token = rds_auth_token;
	}
}
