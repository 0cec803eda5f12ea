package com.samsung.android.app.watchmanager.update;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateWriter {
	
	private static final String TAG = UpdateWriter.class.getSimpleName();
	private Context mContext;
	
	public static final String ROOT_TAG = "Update";
	
	public UpdateWriter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Returns this writer only when a Context was supplied, otherwise null.
	 */
	public UpdateWriter get()
	{
		Log.d(TAG, "get()");
		UpdateWriter ret = null;
		
		if(this.mContext != null) {
			ret = this;
		} else {
			Log.d(TAG, "Context is null; can't obtain reader / writer.");
		}
		return ret;
	}

	public static final String XML_AUTO_UPDATE = "auto_update.xml";

	/**
	 * Saves auto update parameters in the XML file.
	 * 
	 * @param what
	 *            - tag
	 * @param value
	 *            - value
	 * 
	 * @return Update status
	 */
	public boolean saveUHMUpdateSetting(String what, String value,
			List<String> extraKeyValues) {
		Log.d(TAG, "saveUHMUpdateSetting(" + what + ", " + value + ", "
				+ extraKeyValues + ")");

		File root = new File(mContext.getFilesDir().getAbsolutePath()
				+ File.separator + XML_AUTO_UPDATE);
		Document myDocument = null;
		/* Try to parse existing auto-update settings file */
		boolean invalidFile = true;
		DocumentBuilder dBuilder = null;
		try {
			dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

			boolean fileExist = root.exists();
			boolean fileDos = true;
			// A zero-length file cannot be parsed, so it is deleted and treated as missing. If the
			// delete fails, the file still exists and no document is built.
			if (fileExist && root.length() == 0L) {
				/* Delete empty file */
				fileDos = root.delete();

				/*
				 * A deleted empty file no longer exists; one that couldn't be
				 * deleted is still there.
				 */
				fileExist = !fileDos;
			}

			if (fileExist && fileDos) {
				/* Try to parse root document from existing file. */
				myDocument = dBuilder.parse(root);
				myDocument.getDocumentElement().normalize();
			} else if (fileDos) {
				/*
				 * File is missing or was empty. We need to create a fresh one
				 */
				myDocument = dBuilder.newDocument();
			} else {
				Log.d(TAG,
						"UpdateSetting file couldn't be updated because of, Existing invalid file wasn't removed successfully.");
			}

			// This is also reached when no document was built. The finally block then skips its
			// retry and the method returns false.
			invalidFile = false;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			/*
			 * File is empty or not present. We will create a fresh
			 * document below.
			 */
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			/*
			 * File is empty or not present. We will create a fresh
			 * document below.
			 */
			e.printStackTrace();
		} finally {
			// On a parse or IO failure the unreadable file is deleted and a fresh document
			// replaces it, so every other tag stored in it is lost.
			if (invalidFile) {
				if (root.delete()) {
					if (dBuilder != null) {
						myDocument = dBuilder.newDocument();
					} else {
						Log.d(TAG,
								"UpdateSetting file couldn't be updated because of, DocumentBuilder couldn't be acquired.");
					}
				} else {
					Log.d(TAG,
							"UpdateSetting file couldn't be updated because of, Existing invalid file wasn't removed successfully.");
				}
			}
		}

		boolean isWriteSuccessful = false;
		// With no document nothing is written and the method returns false.
		if (myDocument != null)
			isWriteSuccessful = true;

		if (isWriteSuccessful) {
			isWriteSuccessful = false;
			try {
				/* Add element */
				Element myRoot = null;
				// The first Update element is reused. If the file's root element has another name,
				// appending a second root throws DOMException and the save returns false.
				NodeList list = myDocument.getElementsByTagName(ROOT_TAG);
				if (list.getLength() > 0) {
					myRoot = (Element) list.item(0);
				} else {
					myRoot = myDocument.createElement(ROOT_TAG);
					myDocument.appendChild(myRoot);
				}

				Element myElement = null;
				// This searches all descendants, not only direct children, and takes the first
				// match in document order.
				NodeList nodes = myRoot.getElementsByTagName(what);
				// A null value removes the tag instead of saving it.
				if (value != null) {
					if (nodes.getLength() > 0) {
						myElement = (Element) nodes.item(0);
					} else {
						myElement = myDocument.createElement(what);
						myRoot.appendChild(myElement);
					}

					if (myElement != null) {
						// setTextContent replaces every child of the element, including value
						// elements from an earlier save, so old extra values never survive.
						myElement.setTextContent(value);

						NodeList children = myElement
								.getElementsByTagName("value");
						int length = children.getLength();
						for (int i = 0; i < length; i++) {
							Element child = (Element) children.item(i);
							myElement.removeChild(child);
						}

						if (extraKeyValues != null) {
							int size = extraKeyValues.size();
							// Extras are trimmed. Null or blank entries are skipped, and
							// duplicates are kept as separate value elements.
							for (int i = 0; i < size; i++) {
								String extraValue = extraKeyValues.get(i);
								if(extraValue != null) {
									extraValue = extraValue.trim();
									if (!extraValue.isEmpty()) {
										Element extraKey = myDocument
												.createElement("value");
										myElement.appendChild(extraKey);
										extraKey.setTextContent(extraValue);
									}
								}
							}
						}
					}
				} else {
					int length = nodes.getLength();
					for (int i = 0; i < length; i++) {
						myElement = (Element) nodes.item(i);
						if (myElement != null)
							myRoot.removeChild(myElement);
					}
				}

				// The document element is non-null here because an Update root was found or
				// appended above.
				myDocument.getDocumentElement().normalize();
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(myDocument);
				StreamResult result = new StreamResult(root);
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				boolean isWriteJeopardized = false;
				// The old file is removed before writing. If it cannot be removed, nothing is
				// written and false is returned. If the transform fails after the delete, no file
				// remains.
				if (root.exists())
					isWriteJeopardized = !root.delete();
				if (!isWriteJeopardized) {
					isWriteSuccessful = true;
				}
				if (isWriteSuccessful) {
					transformer.transform(source, result);
					Log.d(TAG, "UpdateSetting file was written successfully.");
					isWriteSuccessful = true;
				}
			} catch (DOMException e) {
				e.printStackTrace();
			} catch (TransformerFactoryConfigurationError e) {
				e.printStackTrace();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
		return isWriteSuccessful;
	}

	/**
	 * Returns update setting which resides in the auto update XML file against
	 * a tag
	 * 
	 * @return Update Setting or null, if no setting was saved.
	 */
	private HashMap<String, Object> readUHMUpdateXML(String what) {

		Log.d(TAG, "readUHMUpdateXML(" + what + ")");

		HashMap<String, Object> ret = null;
		File root = new File(mContext.getFilesDir().getAbsolutePath()
				+ File.separator + XML_AUTO_UPDATE);
		Document myDocument = null;
		/* Try to parse existing auto-setting file */
		boolean invalidFile = true;
		boolean fileExist = root.exists();
		// File.length() is 0 for a missing file, so only the existence check separates missing
		// from empty.
		long length = root.length();
		if (fileExist && length > 0L) {
			try {
				/* Try to parse root document from existing file. */
				myDocument = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(root);
				myDocument.getDocumentElement().normalize();
				invalidFile = false;
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				/* Remove a file that couldn't be parsed */
				if (invalidFile && !root.delete()) {
					Log.d(TAG,"Invalid UpdateSetting file couldn't be removed.");
				}
			}
		} else if (fileExist && length == 0L) {
			/* Delete empty file */
			if (!root.delete()) {
				Log.d(TAG,"Invalid UpdateSetting file couldn't be removed.");
			}
		} else {
			Log.d(TAG, "UpdateSetting doesn't exist.");
		}

		if (myDocument != null) {
			try {
				NodeList list = myDocument.getElementsByTagName(ROOT_TAG);
				if (list.getLength() > 0) {
					Element root_element = (Element) list.item(0);
					NodeList nodes = root_element.getElementsByTagName(what);
					int length_data = nodes.getLength();
					if (length_data > 0) {
						ret = new HashMap<String, Object>();
						Element myElement = (Element) nodes.item(0);
						// Despite the name, this holds the text stored under the tag.
						String key = getOwnText(myElement);
						ret.put(what, key);

						NodeList children = myElement.getElementsByTagName("value");
						int size = children.getLength();
						if (size > 0) {
							/*
							 * Create set of extra values attached to the key.
							 */
							Set<String> tempValue = new TreeSet<String>();
							for (int i = 0; i < size; i++) {
								Element child = (Element) children.item(i);
								String value = child.getTextContent();
								if (value != null) {
									value = value.trim();
									tempValue.add(value);
								}
							}
							ret.put(what + "_" + "value", tempValue);
						} else {
							Log.d(TAG,"No extra values are attached for Tag: " + what);
						}
					}
					Log.d(TAG, "UpdateSetting file was read successfully, data: "+ ret);
				}
			} catch (DOMException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns the text held directly by the element, leaving out the text of
	 * child elements. When child elements exist, surrounding whitespace is
	 * trimmed.
	 */
	private static String getOwnText(Element element) {
		StringBuilder sb = new StringBuilder();
		boolean hasElements = false;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			short type = n.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				sb.append(n.getNodeValue());
			} else if (type == Node.ELEMENT_NODE) {
				hasElements = true;
			}
		}
		String text = sb.toString();
		return hasElements ? text.trim() : text;
	}

	/**
	 * Tries to load update settings for auto update.
	 * 
	 * @param what
	 *            - tag to read
	 * @return String
	 */
	public String readUHMUpdateSetting(String what) {
		Log.d(TAG, "readUHMUpdateSetting(" + what + ")");
		String ret = null;
		try {
			if (what != null) {
				HashMap<String, Object> datavalues = readUHMUpdateXML(what);

				/* Take the text value stored for the tag */
				if (datavalues != null && datavalues.containsKey(what)) {
					Object temp = datavalues.get(what);
					// Only the text entry is returned. The extra-value set stored under the
					// "_value" key is ignored.
					if (temp instanceof String)
						ret = (String) temp;
				}
				Log.d(TAG, XML_AUTO_UPDATE + " is read, data: " + ret);
			} else {
				Log.d(TAG, "Invalid attempt to read from update setting file.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Unable to read from update setting file.");
		}
		return ret;
	}

	/**
	 * Tries to load update settings for auto update.
	 * 
	 * @param what
	 *            - tag to read
	 * @return map of the tag's value and its extra values
	 */
	public HashMap<String, Object> readUHMUpdateSettings(String what) {
		Log.d(TAG, "readUHMUpdateSettings(" + what + ")");
		HashMap<String, Object> ret = null;
		try {
			if (what != null) {
				HashMap<String, Object> datavalues = readUHMUpdateXML(what);

				ret = datavalues;
				Log.d(TAG, XML_AUTO_UPDATE + " is read, data: " + ret);
			} else {
				Log.d(TAG, "Invalid attempt to read from update setting file.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Unable to read from update setting file.");
		}
		return ret;
	}
}
