package com.velvetec.client;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.velvetec.net.ConnectionManager;
import com.velvetec.net.NetInfoManager;
import com.velvetec.util.DataPosterHttp;
import com.velvetec.util.GCLogger;
import com.velvetec.util.XMLUtilites;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;

class ConfigurationService$ConfigInfo extends AsyncTask
{

    final ConfigurationService service;

    @Override
    protected Object doInBackground(Object params[])
    {
        return getConfiguration();
    }

    private ConfigurationService$GeoClientConfig getConfiguration()
    {
        Object obj = null;
        DataPosterHttp datapost = new DataPosterHttp(service.serverUrl, service.requestType);
        try {
            obj = datapost.postXml(XMLUtilites.buildConfigRequest(service.customerId, service.token, NetInfoManager.getNetworkInfo()));
        } catch(HttpHostConnectException hhce) {
            GCLogger.logExceptionFormatted("Get config response. Details: {0}", hhce.getMessage());
            if(ConnectionManager.isConnected()){
                return new ConfigurationService$GeoClientConfig(service, Error.SERVER_COMMUNICATION , "Configuration Service error. Details: " + hhce.getMessage());
            } else{
                return new ConfigurationService$GeoClientConfig(service, Error.NETWORK_CONNECTION, "Configuration Service error. Details: " + hhce.getMessage());
            }
        } catch (ClientProtocolException cpe) {
            GCLogger.logExceptionFormatted("Get config response. Details: {0}", cpe.getMessage());
            if(ConnectionManager.isConnected()){
                return new ConfigurationService$GeoClientConfig(service, Error.SERVER_COMMUNICATION , "Configuration Service error. Details: " + cpe.getMessage());
            } else{
                return new ConfigurationService$GeoClientConfig(service, Error.NETWORK_CONNECTION, "Configuration Service error. Details: " + cpe.getMessage());
            }
        } catch (IOException ioe) {
            GCLogger.logExceptionFormatted("Get config response. Details: {0}", ioe.getMessage());
            if(ConnectionManager.isConnected()){
                return new ConfigurationService$GeoClientConfig(service, Error.SERVER_COMMUNICATION , "Configuration Service error. Details: " + ioe.getMessage());
            } else{
                return new ConfigurationService$GeoClientConfig(service, Error.NETWORK_CONNECTION, "Configuration Service error. Details: " + ioe.getMessage());
            }
        }

        if (obj != null){
            return service.parseConfig((InputStream)obj);
        } else {
            GCLogger.logCritical("The system got an empty configuration response");
            return new ConfigurationService$GeoClientConfig(service, Error.SERVER_COMMUNICATION, "Unexpected error. The response is null");
        }
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        final ConfigurationService$GeoClientConfig clientConfig = (ConfigurationService$GeoClientConfig)obj;
        super.onPostExecute(clientConfig);

        final Message msg = Message.obtain();
        // Configuration result message id
        msg.what = 113;
        msg.obj = clientConfig;
        Handler handler = (Handler)service.handlerRef.get();
        if(handler != null) {
            if(!handler.sendMessage(msg))
                GCLogger.logWarning("Couldn't push a message into the sending queue.");
        } else {
            GCLogger.logCritical("The configuration request couldn't be posted, because a handler is null.");
        }
    }

    private ConfigurationService$ConfigInfo(ConfigurationService configurationService)
    {
        super();
        service = configurationService;
    }

    ConfigurationService$ConfigInfo(ConfigurationService configurationService, byte unused)
    {
        this(configurationService);
    }
}
