package com.sec.android.app.shealth.common.connectionmanager2;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds one Apache HttpClient built over a thread-safe connection pool, plus the trust store and
 * client key store used when HTTPS is enabled. getHttpClient returns null until an init method has
 * run, and again after releaseConnection.
 */
class HttpClientManager {

	private static final String TAG = "Adv.Con.Manager";
	/**
	 * Apache timeout parameters are in milliseconds, so both defaults are 30 seconds.
	 */
	private static final int default_connectionTimeout = 30000;
	private static final int default_readTimeout = 30000;

	Context mAppCtx;
	/**
	 * HttpClient Object
	 */
	private HttpClient httpClient = null;
	/**
	 * Flag to detect if HTTPS is enabled or not
	 */
	private boolean isHttpsEnabled = false;
	/**
	 * Socket Connection Timeout
	 */
	private int connectionTimeout = default_connectionTimeout;
	/**
	 * Socket Read time out
	 */
	private int readTimeout = default_readTimeout; 
	/**
	 * Buffer size for Socket Connection
	 */
	private int bufferSize = 8192; 
	/**
	 * Cookie of the session
	 */
	private String cookie = null;
	/**
	 * Server IP Address
	 */
	private String ServerIp;
	/**
	 * Server Port Address
	 */
	private int port = 80;
	/**
	 * Cleint Connection Manager 
	 */
	private ClientConnectionManager cm = null;
	/**
	 * Allocation of Connection per a route
	 */
	private int MAX_CON_PER_ROUTE = 16;
	/**
	 * Allocation of Connection in total
	 */
	private int MAX_TOTAL_CON = 16;
	/**
	 * Object used in SSL
	 */
	private KeyStore mTrustStore = null;
	private KeyStore mClientKeyStore = null;
	private SSLContext mSSLContext = null;
	/**
	 * Trust Store Manager
	 */
	private ClientTrustStoreManager ctsm = new ClientTrustStoreManager();
	/**
	 * Client Key Store Manager
	 */
	private ClientKeyStoreManager cksm = new ClientKeyStoreManager();
	private NewSSLSocketFactory mCustomSF = null;
	private String mTrustStoreDirPath;
	private String mTrustStorePath;
	private String mKeyStoreDirPath;
	private String mKeyStorePath;

	private static final String SSLCTX_PROTO_NAME = "TLS";
	private static final String PRIVATEKEY_INPUT_FORMAT = "PKCS12";
	
	/**
	 * Constructor
	 */
	protected HttpClientManager(){
		connectionTimeout = default_connectionTimeout; 	
		readTimeout = default_readTimeout; 

	}
	/**
	 * Initialization with connection timeout details 
	 */
	void initHttpClientManager(int connectionTimeout, int readTimeout,boolean httpsenabled, String keyName, String keyStorePassword) throws NetException{
		// The timeouts must be stored before delegating, because the other overload reads these
		// fields when it builds the params.
		this.connectionTimeout = connectionTimeout;
		this.readTimeout = readTimeout;
		initHttpClientManager(httpsenabled, keyName, keyStorePassword);
	}
	/**
	 * Initialization for Http and optionally for Https 
	 */
	void initHttpClientManager(boolean httpsenabled, String keyName, String keyStorePassword) throws NetException{
		HttpParams params = new BasicHttpParams();

		params.setIntParameter(HttpConnectionParams.SO_TIMEOUT, readTimeout);
		params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connectionTimeout);
		params.setIntParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, bufferSize);
		params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

		// The per-route and total limits are both 16, so requests to a single host can take the
		// whole pool.
		ConnPerRoute connPerRoute = new ConnPerRouteBean(MAX_CON_PER_ROUTE);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CON);

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		// The flag is set before the SSL setup. If that setup throws, the flag is already true
		// while httpClient keeps its earlier value.
		isHttpsEnabled = httpsenabled;

		Log.d(TAG, "initialize HttpClient Manager");
		if(httpsenabled){
			Log.e(TAG, "getSecureHttpConnection : SSL Socket Factory is not setup."); 
			//https scheme registry
			setupSSLSocketFactory(keyName, keyStorePassword);

			// The https and http schemes both use getPort(), which defaults to 80, so call setPort
			// before init when a different port is needed. While the port is 80, https uses 443.
			Scheme httpsScheme = new Scheme("https", mCustomSF, getPort() == 80 ? 443 : getPort());
			schemeRegistry.register(httpsScheme); 
		}

		//http scheme registry
		Scheme http = new Scheme("http", PlainSocketFactory.getSocketFactory(),getPort());
		schemeRegistry.register(http);

		// Each init replaces the connection manager and client without shutting down the earlier
		// ones. Call releaseConnection first to close the previous pool.
		setClientConnectionManager(new ThreadSafeClientConnManager(params, schemeRegistry));

		setHttpClient(new DefaultHttpClient(getClientConnectionManager(), params));

	}
	/**
	 * Get function for Buffer size setting 
	 */
	protected int getBufferSize() {
		return bufferSize;
	}
	/**
	 * Set function for Buffer size setting 
	 */
	protected void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	/**
	 * Release connection from Client Manager
	 */
	protected void releaseConnection(){
		// Shutting down the manager closes every pooled connection. Requests issued after this
		// find a null client.
		if(getHttpClient() != null){
			if(getHttpClient().getConnectionManager() != null){
				getHttpClient().getConnectionManager().shutdown();
			}
		}
		setHttpClient(null);
		setClientConnectionManager(null);
	}
	/**
	 * Set function for Client connection Manager
	 */	
	protected void setClientConnectionManager(ClientConnectionManager cm){
		this.cm = cm;
	}

	/**
	 * Get function for Client connection Manager
	 */	
	protected ClientConnectionManager getClientConnectionManager(){
		return cm;
	}
	/**
	 * Set function for HttpClient 
	 */
	protected void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	/**
	 * Get function for HttpClient 
	 */
	protected HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Function to set flag to enable Secure Connection 
	 */
	protected void setHttpsEnabled(boolean isHttpsEnabled) {
		this.isHttpsEnabled = isHttpsEnabled;
	}
	/**
	 * validate if Secure Connection is enabled
	 */	
	protected boolean getIsHttpsEnabled() {
		return isHttpsEnabled;
	}
	/**
	 * Get function for Server Ip
	 */
	protected String getServerIp() {
		return ServerIp;
	}
	/**
	 * Set function for Server Ip 
	 */
	protected void setServerIp(String serverIp) {
		ServerIp = serverIp;
	}
	/**
	 * Get function for Port Setting 
	 */
	protected int getPort() {
		return port;
	}
	/**
	 * Set function for Port Setting
	 */	
	protected void setPort(int port) {
		this.port = port;
	}
	/**
	 * Get function for Connection 	Timeout
	 */
	protected int getConnectionTimeout() {
		return connectionTimeout;
	}
	/**
	 * Set function for Connection 	Timeout 
	 */
	protected void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	/**
	 * Get function for Read Timeout 
	 */
	protected int getReadTimeout() {
		return readTimeout;
	}
	/**
	 * Set function for Read Timeout
	 */
	protected void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	/*
	 * Initialize application defined TrustStore 
	 * 
	 * */
	public boolean initAppTrustStore(String path, String trustStorePassword) {
		Log.d(TAG, "createAppTrustStore...");
        mTrustStoreDirPath	= path;
        // The store file is named "trustStore" inside the given directory, so "dir" gives
        // "dir/trustStore". This method returns true whatever store was loaded.
        mTrustStorePath		= mTrustStoreDirPath + "/" + "trustStore";
		mTrustStore = ctsm.initTrustStore(mTrustStorePath, trustStorePassword);

		return true;
	}
	/*
	 * Initialize Client Certificate KeyStore 
	 * 
	 * */
	public boolean initClientCertificateKeyStore(String path, String keyStorePassword) {
		Log.d(TAG, "createClientCertificateKeyStore...");
        mKeyStoreDirPath	= path;
        mKeyStorePath		= mKeyStoreDirPath + "/" + "keyStore";
		mClientKeyStore = cksm.initKeyStore(mKeyStorePath, keyStorePassword);
		return true;
	}
	/*  
	 * Add CA certificate to application defined TrustStore 
	 * */
	public boolean addCustomCA(String caName, String path, String trustStorePassword) throws NetException {
		Log.d(TAG, "addCustomCA with name "+ caName);
		// This relies on mTrustStorePath and mTrustStore, so initAppTrustStore must run first. The
		// result of ctsm is ignored here and true is returned.
		ctsm.addCustomCA(caName, path, mTrustStorePath, mTrustStore, trustStorePassword);
		return true;
	}
	/*  
	 * Add CA certificate to application defined TrustStore 
	 * */
	public boolean addCustomCA(String caName, Certificate cert, String trustStorePassword) throws NetException {
		Log.d(TAG, "addCustomCA : Try to add CA certificate to trust store.");
		return ctsm.addCustomCA(caName, cert, mTrustStorePath, mTrustStore, trustStorePassword);
	}
	/*  
	 * Add CA certificate to application defined TrustStore 
	 * */
	public boolean addCustomCA(String caName,  InputStream cert, String trustStorePassword) throws NetException {
		Log.d(TAG, "addCustomCA : Try to add CA certificate to trust store.");
		return ctsm.addCustomCA(caName, cert, mTrustStorePath, mTrustStore, trustStorePassword);
	}
	/*  
	 * Import Client Key (path/filename)
	 * */
	public boolean importClientKeys(String keyName, String clientKeyPath, String keyPassword, String keyStorePassword) throws NetException {
		Log.d(TAG, "importClientKeys..."+ clientKeyPath);
		// The key file is read as PKCS12 and written into the client key store.
		// initClientCertificateKeyStore must run first so the path and store are set.
		cksm.addClientKey(keyName, clientKeyPath, PRIVATEKEY_INPUT_FORMAT, keyPassword, mKeyStorePath, mClientKeyStore, keyStorePassword);
		return true;
	}
	/*  
	 * Import Client Key (input stream)
	 * */
	public boolean importClientKeys(String keyName, InputStream clientKeyPath, String keyPassword, String keyStorePassword) throws NetException {
		Log.d(TAG, "importClientKeys..."+ clientKeyPath);
		cksm.addClientKey(keyName, clientKeyPath, PRIVATEKEY_INPUT_FORMAT, keyPassword, mKeyStorePath, mClientKeyStore, keyStorePassword);
		return true;
	}
	/**
	 * Return the list of allowed TLS cipher suites.
	 *
	 * @return  The list of supported cipher suites.
	 */
	public String[] getSupportedCipherSuites(){

		// A new array is built on every call, so callers may change the result.
		String mCipherSuite[] = new String[] {
				"TLS_RSA_WITH_AES_256_CBC_SHA",
				"TLS_RSA_WITH_AES_128_CBC_SHA",
				"TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
				"TLS_DHE_RSA_WITH_AES_128_CBC_SHA"
		};

		return mCipherSuite;
	}
	/**
	 * Create the SSL Socket Factory
	 * @param  keyName The alias of the client key
	 * @param  keyStorePassword The password of the client key store
	 * @throws NetException  Indicates an unrecoverable error.
	 */
	public void setupSSLSocketFactory(String keyName, String keyStorePassword) throws NetException {

		KeyManager[] km = null;

		Log.d(TAG, "setupSSLSocketFactory : Try to create SSL Socket Factory");

		try {

			mSSLContext = SSLContext.getInstance(SSLCTX_PROTO_NAME);

			TrustManager[] tm;

			if (mTrustStore == null){
				// No application trust store, fall back to the platform trust managers
				TrustManagerFactory defTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				defTmf.init((KeyStore) null);
				tm = defTmf.getTrustManagers();

			} else {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				Log.d(TAG, "Default Trust Manager Factory Alg is " + TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(mTrustStore);
				tm = tmf.getTrustManagers();
				Log.d(TAG, "X509TrustManager size is " + tm.length);
			}
			
			// If any of the three is missing, no client certificate is offered, and the context is
			// still initialized with a null key manager array.
			if (mClientKeyStore == null || keyName == null || keyStorePassword == null) {
			    km = null;
			} else {
    		    // Create a key manager factory to provide key manager for key store
        		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        		Log.d(TAG, "Default Key Manager Factory Alg is " + KeyManagerFactory.getDefaultAlgorithm());
    		    kmf.init(mClientKeyStore, keyStorePassword.toCharArray());            
                KeyManager[] defKM = kmf.getKeyManagers();

                // The wrapper always presents keyName as the client alias, whatever key types or
                // issuers the server asks for.
                km = new KeyManager[] { new LocalX509KeyManager(defKM, keyName, mClientKeyStore, keyStorePassword) };
                Log.d(TAG, "X509KeyManager size is " + km.length);
			}
			// A null SecureRandom makes the context use its default random source.
			mSSLContext.init(km, tm, null);

			// The socket factory is rebuilt on every call so it uses the current mSSLContext.
			mCustomSF = new NewSSLSocketFactory(mSSLContext);

		} catch (Exception e) {
			// Every failure, such as an unknown algorithm or a wrong key store password, becomes
			// NetException(-1, -27), and the cause is not kept.
			throw new NetException(-1, -27);
		}

	}
}
