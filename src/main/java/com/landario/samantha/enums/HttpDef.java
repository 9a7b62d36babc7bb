/*
 * Each constant names one remote endpoint by a description and a URL, and also acts as a reusable,
 * mutable request builder. The builder methods each change state and return the same constant, so
 * calls chain: init() resets the request data, get(), post(), form() or raw() picks the transport,
 * the add methods collect parameters, form fields, files or a raw body, and request(...) or
 * println_d runs launchConn. launchConn stops early when the last connectivity check failed.
 * Otherwise it switches on the chosen method and waits for the library task's result, or for a
 * background POST queues a Jsoup call on the shared thread pool. It then passes the body text and
 * parsed JSON to the registered callback. An enum constant is a single instance, so all callers of
 * one constant share this builder state.
 */
package com.landario.samantha.enums;

import android.app.Activity;

import com.landario.samantha.R;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.constant.HttpCs;
import com.landario.samantha.manager.NetworkManager;
import com.library.android_common.component.ThreadPool;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.component.http.HttpFiles;
import com.library.android_common.component.http.HttpFormData;
import com.library.android_common.component.http.HttpGets;
import com.library.android_common.component.http.HttpRaw;
import com.library.android_common.component.http.comp.Raw;
import com.library.android_common.component.http.method.HttpPoster;
import com.library.android_common.util.JSONUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;
import com.library.android_common.util.ThreadUtil;
import com.library.android_common.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public enum HttpDef
{
	/**
	 * The first argument goes to m_desc and the second to m_url; getUrl may swap the host part
	 * before use.
	 */
	TEST( "測試用", "http://headers.jsontest.com/" ),

	TEST_PIC( "測試用的圖片", "https://image.freepik.com/free-photo/cute-cat-picture_1122-449.jpg" ),

	TEST_PIC_1( "測試用的圖片", "https://image.freepik.com/free-photo/cute-cat-picture_1122-500.jpg" ),

	TEST_PIC_2( "測試用的圖片", "https://image.freepik.com/free-photo/cute-cat-picture_1122-501.jpg" ),

	TEST_PIC_3( "測試用的圖片", "https://image.freepik.com/free-photo/cute-cat-picture_1122-502.jpg" ),

	PLAY_STORE_SAMANTHA_URI( "Samantha 上架網址", "https://play.google.com/store/apps/details?id=com.landario.samantha" ),

	FORGET_PASSWORD( "忘記密碼", String.format( "%s/api/v3/user/resetpassword", "https://api3.service.example" ) ),

	REGISTER( "註冊新帳號", String.format( "%s/api/v3/user/create", "https://api3.service.example" ) ),

	RESEND_ACTIVITY( "重寄認證信", String.format( "%s/api/v3/user/activate/create", "https://api3.service.example" ) ),

	LOGIN( "登入", String.format( "%s/api/v3/user/login", "https://api3.service.example" ) ),

	FB_LOGIN( "FB 登入", String.format( "%s/api/v3/user/samanthafblogin", "https://api3.service.example" ) ),

	WECHAT_LOGIN( "WeChat 登入", String.format( "%s/api/v3/user/wechat/samantha", "https://api3.service.example" ) ),

	CHANGE_PASSWORD( "咖啡雲裡面的更改密碼", String.format( "%s/api/v3/user/changepassword", "https://api3.service.example" ) ),

	UPDATE_USERINFO( "更新會員資料", String.format( "%s/api/user/info/update", "https://app.service.example" ) ),

	GET_USERINFO( "取得會員資料", String.format( "%s/api/user/info", "https://app.service.example" ) ),

	UPLOAD_USER_AVATAR("上傳 USER 頭像圖片", String.format( "%s/api/user/avatar", "https://app.service.example" )),

	FOLLOW_USER( "Follow User" , String.format( "%s/api/user/follow", "https://app.service.example")),

	UNFOLLOW_USER("UnFollow User" , String.format( "%s/api/user/follow/delete", "https://app.service.example")),

	LIST_FOLLOW_USERS("List Follow Users" , String.format( "%s/api/user/follow/list", "https://app.service.example")),

	SYNC_VERSION("確認 app 版本", String.format( "%s/api/sync/app/status", "https://app.service.example" )),

	SYNC_PERSONAL_RECIPE("SYNC Personal Recipe", String.format( "%s/api/sync/recipe/me", "https://app.service.example" )),

	SYNC_BOOKMARK_RECIPE("SYNC BookMark Recipe", String.format( "%s/api/sync/bookmark/recipe", "https://app.service.example" )),

	SYNC_MACHINE_LIST("sync machine info list", String.format( "%s/api/sync/list/machine", "https://app.service.example" )),

	SYNC_NOTIFICATION("SYNC_NOTIFICATION",String.format( "%s/api/sync/notification", "https://app.service.example" )),

	ADD_RECIPE( "ADD_RECIPE", String.format( "%s/api/recipe/add", "https://app.service.example" )),

	UPDATE_RECIPE( "update recipe", String.format( "%s/api/recipe/update", "https://app.service.example" )),

	DELETE_RECIPE( "delete recipe", String.format( "%s/api/recipe/delete", "https://app.service.example" )),

	ADD_BOOKMARK_RECIPE( "add bookmark recipe", String.format( "%s/api/bookmark/recipe/add", "https://app.service.example" )),

	DELETE_BOOKMARK_RECIPE( "delete bookmark recipe", String.format( "%s/api/bookmark/recipe/delete", "https://app.service.example" )),

	DOWNLOAD_RECIPE( "download bookmark recipe", String.format( "%s/api/recipe/download", "https://app.service.example" )),

	READ_RECIPE( "read recipe by id ", String.format( "%s/api/recipe/read", "https://app.service.example" )),

	SEARCH_RECIPE( "SEARCH_RECIPE ", String.format( "%s/api/recipe/list/filter", "https://app.service.example" )),

	NEW_SEARCH_RECIPE( "NEW_SEARCH_RECIPE ", String.format( "%s/api/recipe/search", "https://app.service.example" )),

	SEARCH_MASTER( "SEARCH_MASTER ", String.format( "%s/api/user/master/list", "https://app.service.example" )),

	UPDATE_PHOTO_RECIPE( "update photo recipe", String.format( "%s/api/recipe/update/photo", "https://app.service.example" )),

	FORMULA_UPDATE_RECIPE( "formula update recipe", String.format( "%s/api/recipe/update", "https://app.service.example" )),

	GET_PRINT_RECIPE_URL( "create print recipe url", String.format( "%s/api/recipe/create/url", "https://app.service.example" )),

	/**
	 * This URL is written out in full, and it too starts with a host that getUrl's pattern
	 * matches.
	 */
	BIND_BEAN_LIST( "綁定咖啡豆的列表", "https://shop.service.example/api2/shop/filter/email" ),

	CONFIRM_BIND_BEAN( "確認綁定咖啡豆", String.format( "%s/api/recipe/bind/post", "https://app.service.example" )),

	UNBIND_BEAN( "解除綁定咖啡豆", String.format( "%s/api/recipe/unbind/post", "https://app.service.example" ))
	;

    /**
     * launchConn's switch compares m_method against these markers; m_method starts empty, so no
     * case matches until get(), post(), form() or raw() is called.
     */
    private static final String GET_METHOD = "[ GET ]";
	private static final String POST_METHOD = "[ POST ]";
	private static final String FORM_DATA = "[ FORM_DATA ]";
	private static final String RAW_DATA = "[ RAW_DATA ]";

	/**
	 * Callbacks for one request; launchConn clears both when it finishes, except on the background
	 * POST path, which returns early.
	 */
	private HttpOptResponse m_optRes;
	private HttpDefResponse m_res;
	/**
	 * Set to this in the constructor and returned by every builder method, so a chain keeps acting
	 * on the same constant.
	 */
	private HttpDef m_self = null;

	private String m_desc = "";
	private String m_url = "";
	private String m_cookie = "";
	private String m_length = "";
	private String m_method = "";
	private String m_tag = "";

	/**
	 * Shared pool from ThreadPool.getInstance(); only the background POST path submits work to it.
	 */
	private ThreadPool m_tp = ThreadPool.getInstance();

	/**
	 * Body for RAW_DATA requests, while m_formParams and m_formFiles feed FORM_DATA; init()
	 * replaces all three with empty instances.
	 */
	private Raw m_raw = Raw.create();
	private Lst<Pair<String, String>> m_formParams = Lst.of();
	private Lst<Pair<String, File>> m_formFiles = Lst.of();

	/**
	 * Opaque value handed back unchanged to HttpOptResponse callbacks, so a caller can tell which
	 * request a response belongs to.
	 */
	private Opt<?> m_opt = Opt.empty();

	/**
	 * The system property "samantha.host" (e.g. http://127.0.0.1:8080), when set, takes the place of
	 * the service hosts, so the app talks to a stand-in server; unset, the URL is as written.
	 */
	public String getUrl()
	{
		String host = System.getProperty( "samantha.host", "" );
		return host.isEmpty() ? m_url : m_url.replaceFirst( "^https://(api3|app|shop)\\.service\\.example", host );
	}

	public String getsDesc() { return m_desc; }

	public ArrayList<?> getPairs() { return m_Lst; }

	public String getCookie()
	{
		return m_cookie;
	}

	public String getCLength() { return m_length; }

	public String getTag()
	{
		return StrUtil.bracketsOf( StrUtil.spaceOf( m_tag ));
	}

	/**
	 * LinkedHashMap keeps insertion order, so POST fields go out in the order addParam was called;
	 * a repeated key overwrites the value but keeps its first position.
	 */
	private Map<String, String> m_map = null;
	private ArrayList<?> m_Lst = null;
	private Class< ? > m_cls = HttpDef.class;
	private boolean m_isDevMode = false;
	private boolean m_bIsRunOnBackground = false;
	private boolean m_bIsResponseOnMainThread = false;
	/**
	 * Starts true and is changed only by checkInternetAvailable; init() leaves it alone, so a
	 * failed check keeps blocking requests on this constant until the next check.
	 */
	private boolean m_bIsInternetAvailable = true;
	/**
	 * Used only by the background POST; Jsoup treats a timeout of 0 as no timeout.
	 */
	private int m_timeOutMillis = 0;
	private Activity m_activity = null;

	HttpDef( String sDesc, String sUrl )
	{
		m_desc = sDesc;
		m_url = sUrl;
		// Created once per constant and reused; init() clears it rather than replacing it.
		m_map = new LinkedHashMap<String, String>();
		m_self = this;
		m_tag = m_self.name();
    }

	/**
	 * m_method, m_url, m_tag and m_bIsInternetAvailable are not reset, so the transport picked
	 * last time still applies unless a new one is chosen.
	 */
	public HttpDef init()
	{
		m_raw = Raw.create();
		m_formParams = Lst.of();
		m_formFiles = Lst.of();
		m_map.clear();
		m_res = null;
		m_optRes = null;
		m_cls = HttpDef.class;
		m_isDevMode = false;
		m_bIsRunOnBackground = false;
		m_bIsResponseOnMainThread = false;
		m_timeOutMillis = 0;
		m_activity = null;
		m_opt.clear();

		return m_self;
	}

	public HttpDef post()
	{
		m_method = POST_METHOD;
		return m_self;
	}

	public HttpDef get()
	{
		m_method = GET_METHOD;
		return m_self;
	}

	public HttpDef form()
	{
		m_method = FORM_DATA;
		return m_self;
	}

	public HttpDef raw()
	{
		m_method = RAW_DATA;
		return m_self;
	}

	public HttpDef requestInBackground()
	{
		m_bIsRunOnBackground = true;
		return m_self;
	}

	public HttpDef responseOnMainThread( Activity act )
	{
		m_activity = act;
		m_bIsResponseOnMainThread = true;
		return m_self;
	}

	/**
	 * Logs only the m_map entries from addParam, each prefixed by filter; form fields and the raw
	 * body are not logged.
	 */
	public HttpDef logParams( String filter )
	{
		for(Map.Entry<String, String> m : m_map.entrySet())
		{
			String key = m.getKey(),
					val = m.getValue();
			LogUtil.d( HttpDef.class, filter.concat( ": key = " + key + ", val = " + val ));
		}

		return m_self;
	}

	public HttpDef setOpt( Opt<?> opt )
	{
		m_opt = opt;
		return m_self;
	}

	/**
	 * Both POST paths send these entries; the GET path sends only the URL, so parameters added for
	 * a GET request are not transmitted.
	 */
	public HttpDef addParam( String sKey, String sVal )
	{
		m_map.put( sKey, sVal );
		return m_self;
	}

	/**
	 * Lets a chain include an optional parameter without breaking out of the fluent call.
	 */
	public HttpDef addParamIf( boolean enable, String sKey, String sVal )
	{
		if( enable )
		{
			addParam( sKey, sVal );
		}
		return m_self;
	}

	public HttpDef addFormData( String sKey, String sVal )
	{
		m_formParams.add( Pair.of( sKey, sVal ));
		return m_self;
	}

	public HttpDef addFormFile( String sKey, File f )
	{
		m_formFiles.add( Pair.of( sKey, f ));
		return m_self;
	}

	public HttpDef addFormFileIf( boolean enable, String sKey, File f )
	{
		if( enable )
		{
			addFormFile( sKey, f );
		}
		return m_self;
	}

	public HttpDef addFormDataIf( boolean enable, String sKey, String sVal )
	{
		if( enable )
		{
			addFormData( sKey, sVal );
		}
		return m_self;
	}

	public HttpDef addRaw( Raw raw )
	{
		m_raw = raw;
		return m_self;
	}

	/**
	 * Writes into whatever m_raw currently holds, so after addRaw these keys go into the caller's
	 * object.
	 */
	public HttpDef addRawObject( String key, String val )
	{
		m_raw.addObject( key, val );
		return m_self;
	}

	@SuppressWarnings("unchecked")
	public HttpDef addRawArray( String key, Pair<String, String> ... ps )
	{
		m_raw.addArray( key, ps );
		return m_self;
	}

	public HttpDef addRawObjectIf( boolean enable, String key, String val )
	{
		if( enable )
		{
			addRawObject( key, val );
		}
		return m_self;
	}

    @SuppressWarnings("unchecked")
    public HttpDef addRawArrayIf( boolean enable, String key, Pair<String, String> ... ps )
    {
        if( enable )
        {
            addRawArray( key, ps );
        }
        return m_self;
    }

	public HttpDef addRawIf( boolean enable, Raw raw )
	{
		if( enable )
		{
			addRaw( raw );
		}
		return m_self;
	}

	public HttpDef timeout( int millis )
	{
		m_timeOutMillis = millis;
		return m_self;
	}

	/**
	 * The int cast keeps the low 32 bits, so values above Integer.MAX_VALUE wrap around instead of
	 * saturating.
	 */
	public HttpDef timeout( long millis )
	{
		m_timeOutMillis = (int) millis;
		return m_self;
	}

	public HttpDef timeout( S sec )
	{
		timeout( sec.milliSec() );
		return m_self;
	}

	public HttpDef notTest()
	{
		m_url = m_url.replace( "test-", "" );
		return m_self;
	}

	/**
	 * Must run before request for the offline branch in launchConn to reflect the current
	 * connection.
	 */
	public HttpDef checkInternetAvailable()
	{
		m_bIsInternetAvailable = NetworkManager.isConnected();
		return m_self;
	}

	/**
	 * Clears m_res but keeps m_optRes; calling with no arguments throws
	 * ArrayIndexOutOfBoundsException at cls[0].
	 */
	public void println_d( Class< ? >... cls )
	{
		m_res = null;
		m_cls = cls[0];
		launchConn();
	}

	/**
	 * Sets only m_res; m_optRes keeps its value, which is null after a previous launchConn or
	 * init().
	 */
	public void request( HttpDefResponse response )
	{
		m_res = response;
		launchConn();
	}

	public void request( HttpOptResponse response )
	{
		m_optRes = response;
		launchConn();
	}

	/**
	 * Ignores m_method and m_map: it uploads the given params and one file through HttpFiles,
	 * waits for the result, and leaves m_res set afterwards.
	 */
	public void trigger_f( List<Pair<String, String >> params, Pair<String, File> fileParam, HttpDefResponse response )
	{
		m_res = response;

		String tagStr = StrUtil.bracketsOf( m_self.name() ),
				urlStr = " URL : ".concat( m_url );

		LogUtil.d( HttpDef.class, tagStr + urlStr );

		try
		{
			Pair<String, Pair< List< Pair<String, String >>, Pair<String, File>>> ps = Pair.of( m_self.getUrl(), Pair.of( params, fileParam ) );

			HttpFiles httpUploader = new HttpFiles();
			// get() blocks the calling thread until the upload finishes; if it throws, the
			// exception is printed and the callback is skipped.
			Pair<String, JSONObject> pair = httpUploader.execute( ps ).get();

			String tagName = StrUtil.bracketsOf( m_self.name() ),
					loaderStr = " Http File Loader : ".concat( pair.k() );

			LogUtil.d( HttpCs.class, tagName + loaderStr );

			if(m_res != null)
			{
				m_res.response( pair.k(), pair.v() );
			}
		}
		catch( InterruptedException e )
		{
			e.printStackTrace();
		}
		catch( ExecutionException e )
		{
			e.printStackTrace();
		}
	}

	private void launchConn()
	{
		// debug 使用
		String tagStr = StrUtil.bracketsOf( m_self.name() ),
				urlStr = " URL : ".concat( m_url );

		LogUtil.d( HttpDef.class, tagStr + urlStr );

		// Only logs when no method is set; the switch then falls to default and the callbacks are
		// cleared without ever being called.
		checkStatus();

		if( !m_bIsInternetAvailable )
		{
			/**
			 * 萬一網路未連線, 這次的 http 呼叫取消
			 */

			ToastUtil.show( SamanthaApplication.getInstance().getString( R.string.NETWORK_OFFLINE ) );

			String tag = getTag();
			LogUtil.e( HttpDef.class, " Internet is not available, HttpDef " + tag + " cancel" );

			if( m_res != null )
			{
				// Callbacks still run when offline, with an empty body and null JSON, so a caller
				// can end its waiting state.
				m_res.response( "", null );
			}

			if( m_optRes != null )
			{
				m_optRes.response( Opt.empty(), "", null );
			}

			return;
		}

        // Default result, so that a GET whose task throws still reports "" and null to its
        // callbacks.
        Pair<String, JSONObject> pair = Pair.of( "", null );

        switch( m_method )
		{
			case GET_METHOD:
			{
				try
				{
					HttpGets httpGet = new HttpGets();
					pair = httpGet.execute(Pair.of( "URL", m_self.getUrl() )).get();

					// debug 使用
					String tagName = StrUtil.bracketsOf( m_self.name() );
					String resultStr = pair.k();

					LogUtil.d( HttpDef.class, tagName + " [ GET Method ]  result : " + resultStr );

				}
				catch( InterruptedException e )
				{
					e.printStackTrace();
				}
				catch( ExecutionException e )
				{
					e.printStackTrace();
				}

				// These calls sit outside the try, unlike in the other cases, so GET callbacks run
				// even after an exception.
				if( m_res != null )
				{
					m_res.response( pair.k(), pair.v() );
				}

				if( m_optRes != null )
				{
					m_optRes.response( m_opt, pair.k(), pair.v() );
				}
			}
			break;

			case POST_METHOD:
			{
				if( m_bIsRunOnBackground )
				{
					m_tp.setAction( HttpDef.class.getSimpleName() + ", " + getTag() );
					// Snapshots of the params, callbacks and activity taken now, so an init() or
					// new request on this constant before the task runs cannot change them; m_opt
					// and m_timeOutMillis are still read from the fields when the task runs.
					final Map<String, String> params = new LinkedHashMap<String, String>( m_map );
					final HttpDefResponse res = m_res;
					final HttpOptResponse optRes = m_optRes;
					final Activity activity = m_activity;
					final boolean isResponseOnMainThread = m_bIsResponseOnMainThread;
					m_tp.execute( new Runnable()
					{
						@Override
						public void run()
						{
							String rlt = "";

							try
							{
								StringBuilder stringBuilder = new StringBuilder();
								// ignoreHttpErrors returns the body of non-2xx responses instead
								// of throwing, and ignoreContentType allows JSON bodies, which
								// Jsoup would otherwise reject.
								Connection conn = Jsoup.connect( getUrl() )
											.ignoreHttpErrors( true )
											.ignoreContentType( true )
											.method( Connection.Method.POST )
											.timeout( m_timeOutMillis );

								for(Map.Entry<String, String> map : params.entrySet())
								{
									conn.data( map.getKey(), map.getValue() );
									stringBuilder.append( map.getKey() + " = " + map.getValue() + "\n" );
								}

								// On a timeout or other IOException, rlt stays "", and the JSON
								// check below passes that empty result on.
								rlt = conn.execute().body();
							}
							catch( SocketTimeoutException e )
							{
								e.printStackTrace();
							}
							catch( IOException e )
							{
								e.printStackTrace();
							}

							// A body that does not parse as JSON, such as an HTML error page, is
							// replaced by "", so callbacks get "" and null.
							JSONObject js = JSONUtil.toJSObj( rlt );
							if(js == null)
							{
								rlt = "";
								LogUtil.e( HttpDef.class, " Response Format is not JSON format !!" );
							}

							final String response = rlt;

							String tag = getTag();
							LogUtil.d( HttpDef.class, tag + response );

							if(res != null )
							{
								// Posts to the UI thread only when running off the main thread, an
								// activity was given and responseOnMainThread was called;
								// otherwise the callback runs on the pool thread.
								if( !ThreadUtil.isMainThread() && activity != null && isResponseOnMainThread )
								{
									activity.runOnUiThread( new Runnable()
									{
										@Override
										public void run()
										{
											res.response( response, JSONUtil.toJSObj( response ) );
										}
									} );
								}
								else
								{
									res.response( response, JSONUtil.toJSObj( response ) );
								}
							}

							if( optRes != null)
							{
								if( !ThreadUtil.isMainThread() && activity != null && isResponseOnMainThread )
								{
									activity.runOnUiThread( new Runnable()
									{
										@Override
										public void run()
										{
											optRes.response( m_opt, response, JSONUtil.toJSObj( response ) );
										}
									} );
								}
								else
								{
									optRes.response( m_opt, response, JSONUtil.toJSObj( response ) );
								}
							}
						}
					} );

					// Returning here skips the reset at the end of launchConn, so m_res and
					// m_optRes stay set after this call. This method returns
					// before any response arrives.
					return;
				}

				try
				{
					List<Pair<String, String>> lst = new ArrayList<>();
					for(Map.Entry<String, String> map : m_map.entrySet())
					{
						lst.add( Pair.of( map.getKey(), map.getValue() ) );
					}

					HttpPoster poster = new HttpPoster();
					pair = poster.execute( Pair.of ( lst, m_self.getUrl() ) ).get();

					// A response that did not parse as JSON has its text cleared, matching the
					// background path's "" and null result.
					if(pair.v() == null)
					{
						pair.setK( "" );
					}

					// debug 使用
					String tagName = StrUtil.bracketsOf( m_self.name() );
					String resultStr = pair.k();

					LogUtil.d( HttpDef.class, tagName + " [ POST Method ]  result : " + resultStr );

					if(m_res != null)
					{
						// Callbacks sit inside the try here, so an exception from get() means
						// neither callback is called.
						m_res.response( pair.k(), pair.v() );
					}

					if( m_optRes != null)
					{
						m_optRes.response( m_opt, pair.k(), pair.v() );
					}
				}
				catch( InterruptedException e )
				{
					e.printStackTrace();
				}
				catch( ExecutionException e )
				{
					e.printStackTrace();
				}
			}
			break;

			case FORM_DATA:
			{
				String url = m_self.getUrl();

				try
				{
					HttpFormData httpFormData = new HttpFormData();
					pair = httpFormData.execute( Pair.of( url, Pair.of( m_formParams, m_formFiles ) ) ).get();

					// debug 使用
					String tagName = StrUtil.bracketsOf( m_self.name() );
					// Logs the request URL, not the response body.
					LogUtil.d( HttpDef.class, tagName + "[ FORM DATA ]  result : " + url );

					if( m_res != null )
					{
						m_res.response( pair.k(), pair.v() );
					}

					if( m_optRes != null )
					{
						m_optRes.response( m_opt, pair.k(), pair.v() );
					}
				}
				catch( InterruptedException e )
				{
					e.printStackTrace();
				}
				catch( ExecutionException e )
				{
					e.printStackTrace();
				}
			}
			break;

			case RAW_DATA:
			{
				try
				{
					HttpRaw httpRaw = new HttpRaw();
					pair = httpRaw.execute( Pair.of( m_raw, m_self.getUrl() ) ).get();

					// debug 使用
					String tagName = StrUtil.bracketsOf( m_self.name() );
					String url = m_self.getUrl();

					LogUtil.d( HttpDef.class, tagName + "[ RAW DATA ]  result : " + url );

					if( m_res != null )
					{
						m_res.response( pair.k(), pair.v() );
					}

					if( m_optRes != null )
					{
						m_optRes.response( m_opt, pair.k(), pair.v() );
					}
				}
				catch( InterruptedException e )
				{
					e.printStackTrace();
				}
				catch( ExecutionException e )
				{
					e.printStackTrace();
				}

				// Starts a fresh body so the next raw request does not resend these keys; an
				// object passed to addRaw is no longer referenced.
				m_raw = new Raw();
			}
			break;

			default:
				break;
		} // end switch

		// Clearing the callbacks means each request must register its own; a later launchConn
		// cannot call a stale one.
		m_res = null;
		m_optRes = null;
	}

	private void checkStatus()
	{
		if( m_method.isEmpty() )
		{
			LogUtil.e( HttpDef.class, HttpDef.class.getName().concat(
					"Connection method please set [ Get ] or [ Post ] or [ Form ] or [ Raw ]." ) );
			return;
		}
	}

	/**
	 * Receives m_opt back along with the body text and its JSON form, or null when the body is not
	 * JSON.
	 */
	public interface HttpOptResponse
	{
		void response( Opt<?> opt, String rlt, JSONObject json );
	}

	public interface HttpDefResponse
	{
		void response( String rlt, JSONObject json );
	}
}
