/*
 * Keeps responses as files in one directory and plays them back, with an in-memory index. Each
 * entry's file is named from the URL-encoded key, a dot and the DataType ordinal. The entry is
 * indexed both in a ConcurrentHashMap and in a doubly linked list ordered by insertion.
 * Construction creates the directory and rebuilds the index from files already there. putItem
 * replaces a key's file and index entry, and getItem reads it back, moving binary hits to the list
 * tail. Both run under the instance lock, and I/O failures drop the key from the index.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Simple Cache Manager for Recording responses from the Network to the local file system and Playing back the Responses from the local file system 
 *
 */
class CacheManager {

	public static enum DataType {
		STRING,
		BINARY
	};
	
	/**
	 * Default only; the constructor always overwrites it with the mode passed in.
	 */
	private ExecutionMode curMode = ExecutionMode.DEMO;
	
    /**
     * The filename is built from the static cacheDir at construction, so initCache must have set
     * it first. With cacheDir "/c/", key "abc" and STRING, the file is "/c/abc.0". The path
     * therefore needs a trailing separator for files to land inside the directory.
     */
    private static class LinkedNode {
    	private String key;
    	private DataType type;
   		private transient String filename;
    	transient LinkedNode prev;
    	transient LinkedNode next;
		
    	LinkedNode(String key, long lastModified, DataType dType) throws UnsupportedEncodingException {
    		this.key = key;
    		this.type = dType;
    		
    		StringBuilder builder = new StringBuilder();
    		builder.append(cacheDir);
    		builder.append(key);
    		builder.append(".");
    		builder.append(type.ordinal());
    		filename = builder.toString();
    		prev = next = null;
    	}
    	
    	String getFilename() {
    		return filename;
    	}
    	
    	DataType getDataType() {
    		return type;
    	}
    }
    
    /**
     * Static, so shared by every instance. A later CacheManager changes the directory used for
     * nodes created by any instance.
     */
    private static String DEMO_DIR_CACHE;
    private static String cacheDir;
    private ConcurrentHashMap<String, LinkedNode> cacheTable;

    /**
     * Both are null when empty. Otherwise head.prev is null and tail is the most recently appended
     * or read binary node.
     */
    private LinkedNode head, tail;
    
    /**
     * A null path throws FileNotFoundException. A failure to create the directory or read its
     * listing throws IOException.
     */
    protected CacheManager(ExecutionMode eMode, String path) throws IOException {
    	if(path == null) {
    		throw new FileNotFoundException();
    	}
    	DEMO_DIR_CACHE = path;
    	
    	if (!initCache(eMode)) {
       		throw new IOException();
    	}
    }
    
    // Private Initialization
    private boolean initCache(ExecutionMode eMode) {
    	curMode = eMode;
    	cacheDir = DEMO_DIR_CACHE;
    	/* 
		 * Initialize the data structures.
		 */
    	cacheTable = new ConcurrentHashMap<String, LinkedNode>();

		
		File file = new File(cacheDir);
		
		if(!file.exists()) {
			// mkdir creates only the last directory level; if parents are missing it fails and so
			// does construction.
			if (!file.mkdir()){
		        return false;
		    }
		}
		
		head = tail = null;
		return initCacheTable();
	}
	
    private boolean initCacheTable() {

    	try {
    		File dir = new File(cacheDir);
    		// listFiles gives null when the path is not a readable directory, which makes the load
    		// return false.
    		File childs[] = dir.listFiles();
			if(childs != null) {
				for(int i = 0; i < childs.length; i++) {
					String name = childs[i].getName();
					// A name without a dot gives index -1, so substring throws and the outer catch
					// fails the whole load.
					int index = name.lastIndexOf(".");
					String key = name.substring(0, index);
					LinkedNode node = null;
					String sub = name.substring(index+1);
					// The suffix must be the ordinal's text, "0" or "1". Files with any other
					// suffix are deleted and skipped.
					if(sub.compareToIgnoreCase(""+DataType.STRING.ordinal()) == 0) {
						node = new LinkedNode(key, childs[i].lastModified(), DataType.STRING);
					}
					else if(sub.compareToIgnoreCase(""+DataType.BINARY.ordinal()) == 0) {
						node = new LinkedNode(key, childs[i].lastModified(), DataType.BINARY);
					}
					else {
						boolean flag = childs[i].delete();
						Log.d("CacheManager", "Delete of file successful? : " + flag);
						continue;
					}
						
					addNodeToTail(node);
					// The key is the encoded filename stem, which matches what putItem and getItem
					// produce by encoding.
					cacheTable.put(node.key, node);
				}
				return true;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
    	return false;

    }
    
    /**
     * Relinks the neighbours and moves head or tail when the node sits at an end.
     */
    private void deleteNodeFromLinkedList(LinkedNode deleteNode) {
    	
		LinkedNode prev = deleteNode.prev;
		LinkedNode next = deleteNode.next;
		
		if(next != null) {
    		next.prev = prev;
    	}
    	else {
    		tail = prev;
    	}
    	
    	if(prev != null) {
    		prev.next = next;
    	}
    	else {
    		head = next;
    	}
    }

    private void addNodeToTail(LinkedNode node)  {
    	if(head == null) {
    		node.prev = null;
    		head = node;
    	}
    	else {
    		node.prev = tail;
    		tail.next = node;
    	}
    	
    	tail = node;
    }

    /**
     * An absent key is a no-op. deleteCacheFile chooses whether the file on disk is removed too.
     */
    private void deleteItem(String key, boolean deleteCacheFile) {
    	LinkedNode deleteNode = cacheTable.remove(key);
    	
    	if(deleteNode != null) {
    		deleteNodeFromLinkedList(deleteNode);
    		
    		if(deleteCacheFile) {
	    		try {
	    			File deleteFile = new File(deleteNode.getFilename());
	    			boolean flag = deleteFile.delete();
	    			Log.d("CacheManager", "Delete of file successful? : " + flag);
	    		}
	    		catch(Exception e){
	    			e.printStackTrace();
	    		}
    		}
    	}
    }
    
    protected ExecutionMode getExecutionMode() {
    	return curMode;
    }
    
    /**
     * The old entry is removed, file included, before the new file is written. A key stored
     * earlier with the other DataType therefore loses its old file. The node is indexed only after
     * a full write.
     */
    protected void putItem(String key, long lastModified, byte[] data, DataType dType) { //Assuming JSON Object is in binary format on the Network
    	synchronized(this) {
    		String encodedKey;
			try {
				encodedKey = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			}
    		
			synchronized(this) {
				FileOutputStream fos = null;
				BufferedOutputStream os = null; 
				try {
					//Is there a way to avoid this two step process of creating LinkedNode and removing a previous entry from the Cache?
					LinkedNode newNode = new LinkedNode(encodedKey, lastModified, dType);
					deleteItem(encodedKey, true);
		    		File file = new File(newNode.getFilename());
		      	   	fos = new FileOutputStream(file);
				   	os = new BufferedOutputStream(fos);
				   	os.write(data);
				   	os.flush();
				   	os.close();
				   	fos.close();
				   	addNodeToTail(newNode);
		    		cacheTable.put(newNode.key, newNode);
		    	}
		    	catch(UnsupportedEncodingException e) {
		    		e.printStackTrace();
		    		return;
		    	}
		    	catch(FileNotFoundException e) {
		    		// The file could not be opened, so only the index entry is dropped and the
		    		// disk is left alone.
		    		deleteItem(encodedKey, false);
		    		e.printStackTrace();
		    		return;
		    	}
		    	catch(IOException e) {
		    		deleteItem(encodedKey, true);
		    		e.printStackTrace();
		    		return;
		    	}
		    	finally {
		    		// Runs after the explicit closes on the success path as well, so the streams
		    		// can be closed twice.
		    		if(os != null) {
		    			try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    		if(fos != null) {
		    			try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    	}
			}
		}
    }

    /**
     * A miss returns a fixed JSON string with an empty result array instead of null. Null means
     * the key could not be encoded or the file could not be read.
     */
    protected Object getItem(String key, long lastModified)  { //Assuming JSON Object is in binary format on the Network
    	
    	synchronized(this) {
	    	String encodedKey;
			try {
				encodedKey = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return null;
			}
	    	
			synchronized(this) {
				LinkedNode node = cacheTable.get(encodedKey);
				if(node == null) {
					return "{\"result\":[]}";
				}
		    	
		    	FileInputStream fileInputStream = null;
		    	BufferedInputStream is = null;
		    	
		    	try {
			    		File file = new File(node.getFilename());
						fileInputStream = new FileInputStream(file);
						
						is = new BufferedInputStream(fileInputStream);
						long length = file.length();
			
						// The whole file is read into an array sized from its length with one read
						// call. A short read is only logged.
						byte[] bytes = new byte[(int)length];
						int numByteRead = is.read(bytes);
						
						if(numByteRead != length) {
							Log.d("CacheManager", "Bytes are not read properly from the File Stored");
						}
						
						is.close();
						fileInputStream.close();
							// STRING entries are decoded as UTF-8 and keep their list position.
							// Only binary hits are moved to the tail.
							if(node.getDataType() == DataType.STRING) {
								return new String(bytes, "UTF-8");
							}
							else {
								deleteNodeFromLinkedList(node);
								addNodeToTail(node);
								return bytes;
							}
		    	}
		    	catch(FileNotFoundException e) {
		    		// A vanished file drops only the index entry. Other read errors also delete
		    		// the file.
		    		deleteItem(encodedKey, false);
		    		return null;
		    	}
		    	catch(IOException e) {
		    		deleteItem(encodedKey, true);
		    		return null;
		    	}
		    	finally {
		    		if(is != null) {
		    			try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    		if(fileInputStream != null) {
		    			try {
							fileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    		}
		    	}
			}
		}
    }
}
