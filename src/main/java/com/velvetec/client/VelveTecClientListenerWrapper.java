/*
 * Keeps a log file and a metadata file for each location transaction and forwards each result to
 * the wrapped listener. startTransaction creates a new transaction id, marks it pending, turns on
 * file logging under that id and writes a seven-line metadata file on a background thread. A
 * success or error result then schedules processLogFiles on another thread. That run deletes or
 * annotates the current transaction's files, uploads the files of earlier transactions and deletes
 * them on an OK answer, removes files that lack their partner, and prunes the oldest eligible pair
 * once there are more than ten log files. updateUrls may later put the engine URL into the
 * metadata.
 */
package com.velvetec.client;

import android.content.Context;

import com.velvetec.restful.client.HttpRegGeoHelper;
import com.velvetec.util.FileUtils;
import com.velvetec.util.GCLogger;
import com.velvetec.util.WeakContext;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener wrapper that keeps per-transaction log files and forwards the results to the wrapped listener.
 */
public class VelveTecClientListenerWrapper implements VelveTecClientListener {

    /** The listener. */
    private VelveTecClientListener listener;
    
    /**
     * transactionId is replaced by each startTransaction; fallbackUrl and updatedUrl supply the
     * last ping host, and updatedUrl is reset to null at each start.
     */
    String transactionId, fallbackUrl, updatedUrl;

    private String logUrl;
    
    /**
     * -1 after startTransaction and 1 once processLogFiles has begun; startTransaction reads it to
     * decide whether the previous id leaves the pending list.
     */
    int state = -1;
    
    /**
     * Used as a length check: a metadata file has eight lines only after an error code was
     * appended to its seven, and that eighth line is then sent as index 7.
     */
    private final int codeEight = 8;

    /**
     * Indices 0 to 6 match the line order startTransaction writes: id, license string, user name,
     * SDK label, UTC time, fallback URL and updated URL or NA.
     */
    private final int codeZero = 0;

    private final int codeOne = 1;

    private final int codeTwo = 2;

    private final int codeThree = 3;

    private final int codeFour = 4;

    private final int codeFive = 5;

    private final int codeSix = 6;
    
    private final int codeSeven = 7;

    /**
     * Ids of transactions started but not finished; the cleanup loop leaves their files alone.
     * Synchronized because background threads and the caller both change it.
     */
    List pendingTransactions = Collections.synchronizedList(new ArrayList());

    /** Writes the metadata of the current transaction; log processing waits for it. */
    private Thread metadataWriter;
    
    /**
     * The file list and transaction id are captured on the calling thread, so a transaction
     * started afterwards does not change which files or id the background work handles. The work
     * waits until the metadata of the transaction is written. Nothing runs when no context is
     * available.
     */
    private void scheduleLogProcessing(final Error error) {
    	 if(WeakContext.getContext() != null) {
	    	// Listed now, so files created after the result arrives are not scanned by this run.
	    	final File[] files = WeakContext.getContext().getFilesDir().listFiles();
	    	final String tranxId = transactionId;
	    	final Thread writer = metadataWriter;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if(writer != null) {
							// Waiting for the metadata writer ensures the seven lines exist before
							// an error code is appended, so the code lands at index 7.
							writer.join();
						}
			    		processLogFiles(error, files, tranxId);
					} catch(Exception ex) {
						// Any failure, including an interrupted join, is only printed; the files
						// stay for a later run.
						ex.printStackTrace();
					}
		    	}
			}).start();
    	}
    }
    
    /**
     * Synchronized on this wrapper, so overlapping background runs process the file list one at a
     * time.
     */
    final synchronized void processLogFiles(final Error error, final File[] files, final String tranxId) {
		
    	state = 1;
    	
    	Context context = WeakContext.getContext();
    	if(context != null ) {

    		boolean cleanCurrentLog = false;
	    	// On success both files of the current transaction are deleted at once and the loop
	    	// below skips its name.
	    	if(error == Error.NONE) {
				//delete the log files of the current transaction
	    		GCLogger.logInfo("Reolocation success - Delete log file " + tranxId);
				FileUtils.deleteFile(context, "geocomplylog_" + tranxId);                                      	
				FileUtils.deleteFile(context, "geocomplymetadata_" + tranxId);
				cleanCurrentLog = true;
	    	} else {
	    		//add the error code to the metadata to this log
	    		GCLogger.logInfo("Transaction error, add error code" + error.getCode() + " to " + "geocomplymetadata_" + tranxId);
				// The error code becomes the eighth metadata line, which the upload sends as its
				// last metadata value.
				FileUtils.appendLines(context, "geocomplymetadata_" + tranxId, new String[]{String.valueOf(error.getCode())});
				// Only a server communication error triggers the reachability pings, whose results
				// go into this transaction's log.
				if(error == Error.SERVER_COMMUNICATION) {
					//ping
					pingServers(tranxId);
				}
	    	}
	    	
	    	GCLogger.logInfo("End transaction " + tranxId);
			
			// File logging for this id stops before its files are read, uploaded or deleted below.
			GCLogger.setFileLogging(false, tranxId);
			
			//The transaction is no longer pending
			if(pendingTransactions.contains(tranxId)) {
				pendingTransactions.remove(tranxId);
			}
			
			//Upload or clean up the log files of other transactions and find the oldest one
			long maxOldestDate = System.currentTimeMillis();
			String oldestFile = null;
			int logFiles = 0;
			for (int i = 0; i < files.length; i++) {
				
				String filename = files[i].getName();
				if(filename.contains("geocomplylog_")) {
					logFiles++;
					String metadataName = filename.replace("geocomplylog_", "geocomplymetadata_");
					// Takes the text after the first underscore; a UUID contains none, so this is
					// the whole transaction id.
					String logTranxId = filename.split("_")[1];
					
					//If metadata and current log exist, post and delete
	        		if(FileUtils.fileExists(context, metadataName) && FileUtils.fileExists(context, filename)) {

						//Ignore the currently logged transaction only if location was a success
	        			if((!filename.contains(tranxId) || !cleanCurrentLog) && !pendingTransactions.contains(logTranxId)) {
	        				// The oldest file is chosen only among pairs eligible for upload, not
	        				// among pending or current-success ones.
	        				long creationTime = FileUtils.getCreationTime(context, filename);
							if(maxOldestDate > creationTime) {
								maxOldestDate = creationTime;
								oldestFile = filename;
							}
							 
	        	    
		        			 //send to server
		                     final String logFile = filename;
		                     final String metadataFile = metadataName;
		                     final String[] content =  FileUtils.readLines(context, filename);
		                     final String[] metadata =  FileUtils.readLines(context, metadataName);
		
		                     // An upload needs a non-empty log URL and at least seven metadata
		                     // lines.
		                     if(logUrl != null && logUrl.length() > 0 && metadata != null && metadata.length >= codeSeven) {
		
			                     // An NA at index 6 is sent as an empty string, and a missing
			                     // eighth line is sent as "0".
			                     new HttpRegGeoHelper(context, new Observer() {
			
			                            @Override
			                            public void update(Observable observable, Object data) {
			                                             
											// The files are deleted only when the answer has
											// message "OK"; any other answer or failure leaves
											// them for a later run.
											if (data != null) {
			
												try {
			                                                    
													String message = null;
			                                                
													JSONObject answer = (JSONObject) data;
													
													if(answer.has("message")){
														message = answer.getString("message");
													}
													
													if(message != null && message.equals("OK")) {
														FileUtils.deleteFile(context, logFile);
			                                       		FileUtils.deleteFile(context, metadataFile);
													}
													
												} catch (JSONException ex) {
													ex.printStackTrace();
												} catch(Exception ex) {
													GCLogger.logError(ex.toString());
												}
			                                }
			                            }
			                        }).sendErrorReport(logUrl, metadata[codeZero], metadata[codeOne], metadata[codeTwo], metadata[codeThree], metadata[codeFour], metadata[codeFive], metadata[codeSix].equals("NA") ? "" : metadata[codeSix], metadata.length == codeEight ? metadata[codeSeven]:"0", content);
		                     } else if(metadata != null && (metadata.length >= codeSeven || pendingTransactions.contains(metadata[0]))) {
		                    	 // Full metadata with no log URL, or a pending id at index 0,
		                    	 // keeps the pair for a later run.
		                    	 continue;
		                     } else {
		                    	 // Metadata with fewer than seven lines and no pending id, or
		                    	 // unreadable metadata, is not uploadable, so the pair is removed.
		                    	 FileUtils.deleteFile(context, logFile);
		                    	 FileUtils.deleteFile(context, metadataFile);
		                     }
	
	        			} 
	        		} else if(!FileUtils.fileExists(context, metadataName) && FileUtils.fileExists(context, filename)) {
	        			//Remove if no metadata exist for a current log
	        			FileUtils.deleteFile(context, filename);
	        		} else if(FileUtils.fileExists(context, metadataName) && !FileUtils.fileExists(context, filename)){
	        			//Remove if no log exist for a current metadata
	        			FileUtils.deleteFile(context, metadataName);
	        		}
				}				
			}

			//Removes the oldest file if geocomplylog files more than limit
			if(logFiles > 10 && oldestFile != null) {
				// Only one pair is removed per run: with twelve log files, one oldest eligible
				// pair goes and eleven remain.
				FileUtils.deleteFile(context, oldestFile);
				FileUtils.deleteFile(context, oldestFile.replace("geocomplylog_", "geocomplymetadata_"));
			}
    	}
	}

    /**
     * Sends a HEAD request to two public sites and to the engine URL, logging each status code or
     * exception under the transaction's tag.
     */
    private void pingServers(String tranxId) {
    	// The updated engine URL is preferred; the fallback is used when no update arrived.
    	String[] hosts = {"https://www.google.com", "https://www.bing.com", updatedUrl != null ? updatedUrl : fallbackUrl};
		for (int i = 0; i < hosts.length; i++) {
			String host = hosts[i];
 			if(host != null && host.length() > 0) {
	    		GCLogger.logInfo("Pinging " + host + " uuid: " + tranxId);
				HttpHead httpHead = new HttpHead(host);
	    		HttpParams httpParameters = new BasicHttpParams();
	    		// Socket and connection timeouts in milliseconds.
	    	    int timeoutConnection = 30000;
	    	    // Both the socket and connection timeouts are 30 seconds, so a run can wait about
	    	    // a minute per unreachable host.
	    	    HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
				HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
	    		
	    		DefaultHttpClient pingClient = new DefaultHttpClient(httpParameters);
	    		try {
					GCLogger.logInfoWithTag(tranxId, host + " - " + pingClient.execute(httpHead).getStatusLine().getStatusCode());
				} catch (ClientProtocolException e) {
					GCLogger.logInfoWithTag(tranxId, host + " - " + e.toString());
				} catch (IOException e) {
					GCLogger.logInfoWithTag(tranxId, host + " - " + e.toString());
				} finally {
					// Each host gets its own client, shut down whether the request succeeded or
					// failed.
					pingClient.getConnectionManager().shutdown();
				}
 			} else {
	    		// Logged for each empty host entry, not only when both URLs are missing.
	    		GCLogger.logInfo("Both config and engine server are null in " + tranxId);
 			}
		}
	}

	/**
     * Gets the listener.
     * 
     * @return VelveTecClientListener
     */
    public final VelveTecClientListener getListener() {
        return listener;
    }

    /*
     * (non-Javadoc) @see com.velvetec.client.VelveTecClientListener#onLocationError(com.velvetec.client.Error, java.lang.String)
     */
    @Override
    public final void onLocationError(final Error error, final String details) {

        //check and process log cache if there is any
        try {
        	// Processing is scheduled before the listener is told, and any failure is printed so
        	// the listener still receives the error.
        	scheduleLogProcessing(error);
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
				
		if (listener != null) {
            // Without a listener the result is only used for log processing.
            listener.onLocationError(error, details);
        }
    }

    /**
     * Sets the listener.
     * 
     * @param newListener
     *            the new listener
     */
    public final void setListener(final VelveTecClientListener newListener) {
        listener = newListener;
    }

    /*
     * (non-Javadoc) @see com.velvetec.client.VelveTecClientListener#onLocationSuccess(java.lang.String)
     */
    @Override
    public final void onLocationSuccess(final String details) {

    	try {
			scheduleLogProcessing(Error.NONE);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
        // Forwarded after scheduling, matching the error path.
        if (listener != null) {
            listener.onLocationSuccess(details);
        }
    }

    protected final void startTransaction(final String licenstr, final String username, String fallBackUrl, String logUrl) {

    	// If no result was processed for the previous transaction, its id leaves the pending list
    	// so its files become eligible for upload or cleanup.
    	if(state != 1 && transactionId != null && pendingTransactions.contains(transactionId) ) {
    		pendingTransactions.remove(transactionId);
    	}
    	
    	state = -1;
    	// A fresh random UUID names this transaction's log and metadata files.
    	transactionId = UUID.randomUUID().toString();
    	
    	this.fallbackUrl = fallBackUrl;
    	this.updatedUrl = null;
    	
    	this.logUrl = logUrl;
    	// A null or empty log URL falls back to the built-in logger address.
    	if(this.logUrl == null || this.logUrl.length() <= 0) {
    		this.logUrl = "https://logger.velvetec.net/logs";
    	} else {
    		this.logUrl = logUrl;
    	}
    	    	
    	// Added before logging starts so the cleanup loop skips this transaction's files while it
    	// runs.
    	pendingTransactions.add(transactionId);
    	GCLogger.setFileLogging(true, transactionId);
    	GCLogger.logInfo("Start transaction " + transactionId);

		// Taken now, so a transaction started before the thread runs does not change them.
		final String tranxId = transactionId, fallback = fallbackUrl, updated = updatedUrl;
		// Kept in a field so scheduleLogProcessing can join it before reading the metadata.
		metadataWriter = new Thread(new Runnable() {
			@Override
			public void run() {
		    	// Formats the start time in UTC with milliseconds and a literal Z suffix.
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
		    	sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		    	
        		// Line order matters: processLogFiles reads these seven lines by index, and index
        		// 6 holds "NA" until updateUrls replaces it.
        		final String[] content = {tranxId, licenstr, username, "Android 2.1.5.4", sdf.format(System.currentTimeMillis()), fallback, updated == null ? "NA" : updated};
        		if(WeakContext.getContext() != null) {
        			// The metadata is written only when a context exists; otherwise the
        			// transaction has a log and no metadata, and a later run deletes that log.
        			FileUtils.appendLines(WeakContext.getContext(), "geocomplymetadata_" + tranxId, content);
        		}
			}
		});
		metadataWriter.start();
	 }


    protected final void updateUrls(final String engineUrl) {
    	GCLogger.logInfo("updateUrls(): " + engineUrl);
    	
    	// The URL is kept only when the metadata file already exists; if the writer has not
    	// finished, this update is dropped.
    	if(FileUtils.fileExists(WeakContext.getContext(), "geocomplymetadata_" + transactionId)) {
        	this.updatedUrl = engineUrl;
        	final String tranxId = transactionId;
    		if(WeakContext.getContext() != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the caller's thread and swaps the NA placeholder in this
						// transaction's metadata for the engine URL.
						FileUtils.replaceText(WeakContext.getContext(), "geocomplymetadata_" + tranxId, "NA", engineUrl);
					}
				}).start();
    		}
        }
	}

}
