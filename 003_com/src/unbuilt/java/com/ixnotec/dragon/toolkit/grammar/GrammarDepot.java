package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionResult;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploader;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploaderConfig;
import com.ixnotec.dragon.toolkit.elvis.Grammar;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;
import com.ixnotec.dragon.toolkit.language.Languages;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgChecker;
import com.ixnotec.dragon.toolkit.util.json.ExtendedJSONArray;
import com.ixnotec.dragon.toolkit.util.json.ExtendedJSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A repository of information to be used by the Dragon Mobile SDK's functions.  The object stores
 * grammar definitions for a set of languages.  Each language may have multiple sets of rules for
 * parsing input based on the context.  Scenario contains a set of rule groups for specific context.
 * The object also manages a list of grammar word list contents which may be shared among multiple
 * grammar definitions.
 */
public class GrammarDepot extends LanguageEvent implements JSONCompliant {

    /**
     * For bulk uploads and clears, wordListId is "unknown". For a failed lookup, it is the id that
     * could not be loaded.
     */
    public interface GrammarUploadListener {
        public void onComplete(String wordListId, int status);
    }

    public static final class GrammarUploadStatus {
        public static final int SUCCESS = 0;
        public static final int NOTHING_TO_UPLOAD = 1;
        public static final int INVALID_WORD_LIST_ID = 2;
        public static final int UPLOAD_ERROR = 3;
        public static final int UPLOAD_IN_PROGRESS = 4;
        public static final int UNKNOWN_ERROR = 5;
    }

    /**
     * A null wordListId marks a queued bulk upload. Otherwise a single upload of that id is
     * replayed.
     */
    private static final class PendingUpload {
        private String wordListId;
        private CloudServices services;
        private boolean overwrite;
        private GrammarUploadListener listener;
        
        public PendingUpload(String wordListId, CloudServices services, boolean overwrite, GrammarUploadListener listener) {
            this.wordListId = wordListId;
            this.services = services;
            this.overwrite = overwrite;
            this.listener = listener;
        }
    }
    
    public static class GrammarEntry {
        private final Language language;
        private final Map<String, Scenario> scenarios;
        private final Grammar elvisGrammar;
        private final com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar;
        /**
         * Create a language grammar entry.
         *
         * @param language The language for the grammar.
         * @param scenarios List of scenarios, keyed by their names.
         * @param elvisGrammar Grammar rules for Elvis
         * @param voconGrammar Grammar rules for Vocon
         */
        public GrammarEntry(Language language, List<Scenario> scenarios, Grammar elvisGrammar,  com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar) {
            this.language = language;
            this.scenarios = new HashMap<String, Scenario>();

            this.elvisGrammar = elvisGrammar;
            this.voconGrammar = voconGrammar;

            // Scenarios are keyed by name, so a later scenario with a duplicate name replaces the
            // earlier one.
            for (Scenario scenario : scenarios) {
                this.scenarios.put(scenario.getName(), scenario);
            }
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Requires the exact same class, so a subclass instance is never equal to a plain
            // GrammarEntry.
            if (getClass() != obj.getClass())
                return false;
            GrammarEntry other = (GrammarEntry)obj;
            if (elvisGrammar == null) {
                if (other.elvisGrammar != null)
                    return false;
            } else if (!elvisGrammar.equals(other.elvisGrammar))
                return false;
            if (language == null) {
                if (other.language != null)
                    return false;
            } else if (!language.equals(other.language))
                return false;
            if (scenarios == null) {
                if (other.scenarios != null)
                    return false;
            } else if (!scenarios.equals(other.scenarios))
                return false;
            if (voconGrammar == null) {
                if (other.voconGrammar != null)
                    return false;
            } else if (!voconGrammar.equals(other.voconGrammar))
                return false;
            return true;
        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((elvisGrammar == null) ? 0 : elvisGrammar.hashCode());
            result = prime * result + ((language == null) ? 0 : language.hashCode());
            result = prime * result + ((scenarios == null) ? 0 : scenarios.hashCode());
            result = prime * result + ((voconGrammar == null) ? 0 : voconGrammar.hashCode());
            return result;
        }
    };

    public static class ContentManagerEntry {
        private String name;
        private ContentManager contentManager;

        /**
         * Create a content manager entry
         *
         * @param name Name to associate this {@link ContentManager} with
         * @param contentManager {@link ContentManager} of content to include within the GrammarDepot
         */
        public ContentManagerEntry(String name, ContentManager contentManager) {
            ArgChecker.checkNotNull("name", name);
            ArgChecker.checkNotNull("contentManager", contentManager);

            this.name = name;
            this.contentManager = contentManager;
        }
    };

    private final List<GrammarEntry> grammarEntries;
    private final Map<String, GrammarEntry> grammarsByLanguage;
    private GrammarEntry activeEntry;
    private final Map<String, ContentManager> contentManagers;
    /**
     * null means no upload or clear is running. A non-null map is the current operation, keyed by
     * word list id.
     */
    private HashMap<String, CloudDataUploader> activeUploads;
    private final FileManager fileManager;
    private final HashMap<String, WordList> elvisWordLists;
    private final HashMap<String, WordList> voconWordLists;
    private final HashMap<String, WordList> serverWordLists;
    private final ArrayList<PendingUpload> pendingUploads;
    /**
     * Counts onDone calls from all content managers. The constructor compares it with the number
     * of managers.
     */
    private int completedManagerCount;
    private boolean managersSynced;
    private CloudDataUploaderConfig uploaderConfig;
    
    /**
     * Constructs a grammar depot containing the grammar rules, the grammars are tied to languages.
     * The active grammar set is initialized to the first listed language.
     * @param grammars the grammars
     */
    public GrammarDepot(List<GrammarEntry> grammars) {
        ArgChecker.checkNotNull("grammars", grammars);
        // Must be non-empty because the first entry becomes the active one.
        ArgChecker.checkArg("grammars", "non-empty", !grammars.isEmpty());

        grammarEntries = new ArrayList<GrammarEntry>(grammars.size());
        grammarEntries.addAll(grammars);

        grammarsByLanguage = new HashMap<String, GrammarEntry>();
        for (GrammarEntry entry : grammars) {
            // Entries are keyed by grammar language string. A later entry with the same grammar
            // language replaces the earlier one in this map but stays in grammarEntries.
            grammarsByLanguage.put(entry.language.getGrammarLanguage(), entry);
        }

        // Set the active grammar to be the first language.
        activeEntry = grammars.get(0);

        contentManagers = null;
        fileManager = null;
        elvisWordLists = null;
        voconWordLists = null;
        serverWordLists = null;
        pendingUploads = new ArrayList<PendingUpload>();
        completedManagerCount = 0;
        managersSynced = false;
        uploaderConfig = new CloudDataUploaderConfig();
    }

    /**
     * Constructs a grammar depot containing the grammar rules, the grammars are tied to languages.
     * The active grammar set is initialized to the first listed language.
     * @param grammars the grammars
     * @param contentManagers list of ContentManager to include within the GrammarDepot to be referenced by grammars
     * @param fileManager {@link FileManager} to write out word list files to
     */
    public GrammarDepot(List<GrammarEntry> grammars, List<ContentManagerEntry> contentManagers, FileManager fileManager) {
        ArgChecker.checkNotNull("grammars", grammars);
        // Must be non-empty because the first entry becomes the active one.
        ArgChecker.checkArg("grammars", "non-empty", !grammars.isEmpty());
        ArgChecker.checkNotNull("contentManagers", contentManagers);
        ArgChecker.checkArg("contentManagers", "non-empty", !contentManagers.isEmpty());
        ArgChecker.checkNotNull("fileManager", fileManager);
        
        grammarEntries = new ArrayList<GrammarEntry>(grammars.size());
        grammarEntries.addAll(grammars);

        grammarsByLanguage = new HashMap<String, GrammarEntry>();
        for (GrammarEntry entry : grammars) {
            grammarsByLanguage.put(entry.language.getGrammarLanguage(), entry);
        }

        // Set the active grammar to be the first language.
        activeEntry = grammars.get(0);


        
        this.contentManagers = new HashMap<String, ContentManager>();
        for (final ContentManagerEntry contentManagerEntry : contentManagers) {
            // Also rejects an empty name, which the ContentManagerEntry constructor accepts.
            if (contentManagerEntry.name == null || contentManagerEntry.name.length() == 0 || contentManagerEntry.contentManager == null ) {
                throw new IllegalArgumentException("ContentManagerEntry cannot have an empty or null name or ContentManager.");
            }
            // Duplicate names are rejected, so the number of registered managers always equals
            // size and the sync count can reach it.
            if (this.contentManagers.containsKey(contentManagerEntry.name)) {
                throw new IllegalArgumentException("contentManagers must not contain 2 ContentManagerEntry with the same name.");
            }

            final int size = contentManagers.size();
            ContentManager.SyncListener listener = new ContentManager.SyncListener() {
                @Override
                public final void onDone(ContentManager manager) {
                    // Every manager shares this counter, and size is the number of entries, so the
                    // queued uploads run once, after the last manager reports done.
                    completedManagerCount ++;
                    
                    // Once every content manager is initialized, run the uploads requested meanwhile.
                    if (completedManagerCount >= size) {
                        // Set before the replay loop so the replayed calls start their uploads
                        // instead of queuing again, which would add to pendingUploads while it is
                        // being iterated.
                        managersSynced = true;
                        for (PendingUpload pendingUpload : pendingUploads) {
                            if (pendingUpload.wordListId != null) {
                                uploadServerWordList(pendingUpload.wordListId, pendingUpload.services, pendingUpload.overwrite, pendingUpload.listener);
                            } else {
                                uploadServerWordLists(pendingUpload.services, pendingUpload.overwrite, pendingUpload.listener);
                            }
                        }
                        // Cleared after the replay so each queued request runs exactly once.
                        pendingUploads.clear();
                    }
                }
            };
            // Each manager reports its initialization through this listener, registered under the
            // key "GrammarDepot".
            contentManagerEntry.contentManager.setInitListener("GrammarDepot", listener);
            this.contentManagers.put(contentManagerEntry.name, contentManagerEntry.contentManager);
        }
        this.fileManager = fileManager;

        elvisWordLists = new HashMap<String, WordList>();
        voconWordLists = new HashMap<String, WordList>();
        serverWordLists = new HashMap<String, WordList>();
        pendingUploads = new ArrayList<PendingUpload>();
        completedManagerCount = 0;
        managersSynced = false;
        uploaderConfig = new CloudDataUploaderConfig();
    }

    /**
     * Retrieves a server word list for the active language, creating it from its content manager when needed.
     *
     * @param reset If true, the word list is created again even if one is already cached.
     * @return The word list, or null on error.
     */
    private WordList getWordList(String name, boolean reset) {
        // The cache key combines the "server" prefix, the active language and the name, so the
        // same name under another language is cached separately. The file written is the key plus
        // ".lst".
        String serializeId = "server" + activeEntry.language + name;
        WordList wordList = null;

        // reset bypasses the cache and replaces the cached entry with a freshly created word list.
        if (serverWordLists != null && serverWordLists.containsKey(serializeId) && !reset) {
            wordList = serverWordLists.get(serializeId);
        } else if(contentManagers != null && fileManager != null){
            ContentManager contentManager = contentManagers.get(name);
            
            // An unknown name gives null without caching anything. Callers treat null as failure.
            if (contentManager == null) {
                Logger.error(this, "Cannot find content manager for word list: " + name);
                return null;
            }
            
            wordList = contentManager.createWordList(fileManager, serializeId + ".lst", reset);
            serverWordLists.put(serializeId, wordList);
        } else {
            Logger.error(this, "Missing content manager or file manager.");
        }
        
        return wordList;
    }

    static public GrammarDepot createFromJSON(JSONObject json, FileManager fileManager, List<ContentManagerEntry> contentManagers) throws JSONException {


        ArrayList<GrammarEntry> grammarEntries = new ArrayList<GrammarEntry>();

        Map<String, ContentManager> contentManagerMap = null;

        if (contentManagers != null) {
            contentManagerMap = new HashMap<String, ContentManager>(contentManagers.size());
            for (ContentManagerEntry entry : contentManagers) {
                if (entry.name == null || entry.name.length() == 0 || entry.contentManager == null ) {
                    throw new IllegalArgumentException("ContentManagerEntry cannot have an empty or null name or ContentManager.");
                }
                if (contentManagerMap.containsKey(entry.name)) {
                    throw new IllegalArgumentException("contentManagers must not contain 2 ContentManagerEntry with the same name.");
                }
                contentManagerMap.put(entry.name, entry.contentManager);
            }
        } else {
            contentManagerMap = new HashMap<String, ContentManager>();
        }

        // Each array element needs "language", "scenarios", "elvis_grammar" and "vocon_grammar". A
        // missing key makes the org.json getters throw JSONException.
        final int n = json.getJSONArray("grammars").length();
        for (int i = 0; i < n; ++i) {
            JSONObject grammarJson = json.getJSONArray("grammars").getJSONObject(i);
            
            String languageId = grammarJson.getString("language");
            Language language = Languages.lookupFromGrammarLanguage(languageId);
            // The language string must match a language known to Languages. Otherwise parsing
            // stops with a JSONException.
            if (language == null) {
                throw new JSONException("Undefined grammar language: " + languageId);
            }
            JSONObject scenariosJson = grammarJson.getJSONObject("scenarios");

            JSONObject elvisJson = grammarJson.getJSONObject("elvis_grammar");
            Grammar elvisGrammar = Grammar.createFromJSON(elvisJson);
            Set<String> requiredWordListNames = new HashSet<String>();
            {
                Set<String> ids = elvisGrammar.getRequiredWordListIds();
                if (ids != null && !ids.isEmpty()) {
                    for (String id : ids) {
                        // A missing manager is reported as IllegalArgumentException rather than
                        // JSONException.
                        if (!contentManagerMap.containsKey(id)) {
                            throw new IllegalArgumentException("contentManagers must contain a ContentManagerEntry named: " + id);
                        }
                    }
                    requiredWordListNames.addAll(ids);
                }
            }
            JSONObject voconJson = grammarJson.getJSONObject("vocon_grammar");

            com.ixnotec.dragon.toolkit.vocon.Grammar voconGrammar = com.ixnotec.dragon.toolkit.vocon.Grammar.createFromJSON(voconJson);
            {
                Set<String> ids = voconGrammar.getRequiredWordListIds();
                if (ids != null && !ids.isEmpty()) {
                    for (String id : ids) {
                        if (!contentManagerMap.containsKey(id)) {
                            throw new IllegalArgumentException("contentManagers must contain a ContentManagerEntry named: " + id);
                        }
                    }
                    requiredWordListNames.addAll(ids);
                }
            }
            ArrayList<Scenario> scenarios = new ArrayList<Scenario>();
            Iterator<?> iterator = scenariosJson.keys();
            while(iterator.hasNext())
            {
                // Scenario keys are used only for lookup. The scenario's own name is its key once
                // the GrammarEntry is built.
                JSONObject scenarioJson = scenariosJson.getJSONObject(iterator.next().toString());
                Scenario scenario = Scenario.createFromJSON(scenarioJson);
                Set<String> ids = scenario.getRequiredWordListIds();
                if (ids != null && !ids.isEmpty()) {
                    for (String id : ids) {
                        if (!contentManagerMap.containsKey(id)) {
                            throw new IllegalArgumentException("contentManagers must contain a ContentManagerEntry named: " + id);
                        }
                    }
                    requiredWordListNames.addAll(ids);
                }
                scenarios.add(scenario);
            }

            // This check runs once per grammar entry, so every content manager must be referenced
            // by the grammars of every language, not just by one of them.
            String unreferencedContentManagers = "";
            for (Map.Entry<String, ContentManager> it : contentManagerMap.entrySet()) {
                String contentManagerName = it.getKey();
                if (!requiredWordListNames.contains(contentManagerName)){
                    if (unreferencedContentManagers.length() > 0) {
                        unreferencedContentManagers += ", ";
                    }
                    unreferencedContentManagers += contentManagerName;
                }
            }
            if (unreferencedContentManagers.length() > 0) {
                throw new IllegalArgumentException("The following entries in contentManagers are not referenced by this GrammarDepot: " + unreferencedContentManagers);
            }

            grammarEntries.add(new GrammarEntry(language, scenarios, elvisGrammar, voconGrammar));

        }

        return new GrammarDepot(grammarEntries, contentManagers, fileManager);
    }

    static public GrammarDepot createFromJSON(JSONObject json, FileManager fileManager, ContentManagerEntry ...contentManagerEntries) throws JSONException {
        // The varargs are copied into a list so the list overload does the validation.
        ArrayList<ContentManagerEntry> contentManagers = new ArrayList<ContentManagerEntry>(contentManagerEntries.length);
        for (ContentManagerEntry entry : contentManagerEntries) {
            contentManagers.add(entry);
        }
        return createFromJSON(json, fileManager, contentManagers);
    }

    /// Sends cancel to all active uploads.  However, this method does not wait until all uploads quit before returning.
    public void cancelServerWordListsUpload() {
        // activeUploads is nulled before cancelling. Callbacks that compare activeUploads with
        // their own map then ignore any late result, so their listeners get no completion call.
        if (activeUploads != null) {
            Map<String, CloudDataUploader> uploads = activeUploads;
            activeUploads = null;
            for (Map.Entry<String, CloudDataUploader> entry : uploads.entrySet()) {
                CloudDataUploader uploader = entry.getValue();
                uploader.cancel();
            }
        }
    }
    
    /**
     * Deletes the uploaded word lists on the cloud service and, on success, resets the server word lists
     * of the active language locally.  If an upload is already in progress, the call is ignored.
     * 
     * @param cloudServies the cloud services used to process the request
     * @param listener the listener to retrieve the clearing status
     */
    public void clearServerWordLists(CloudServices cloudServies, final GrammarUploadListener listener) {
        if (activeUploads != null) {
            Logger.warn(this, "Upload is already in progress.  Cannot clear Word List.");
        } else {
            // The map stays empty. It only marks this clear as the current operation, so callbacks
            // can tell whether it was cancelled or replaced.
            final Map<String, CloudDataUploader> uploads = activeUploads = new HashMap<String, CloudDataUploader>(1);
            
            CloudDataUploader uploader = new CloudDataUploader(cloudServies, uploaderConfig);
            uploader.deleteAll(new CloudDataUploader.DeleteListener() {
                @Override
                public void onError(CloudDataUploader transactor, TransactionError error) {

                    // Results from a cancelled or superseded clear are dropped without calling the
                    // listener.
                    if (activeUploads == uploads) {
                        activeUploads = null;
                        if (listener != null) {
                            listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_ERROR);
                        }
                    }
                }

                @Override
                public void onSuccess(CloudDataUploader transactor, TransactionResult result) {
                    if (activeUploads == uploads) {
                        String contactListId;
                        Set<String> wordListIds = new HashSet<String>();

                        //Reset the server wordlists and the initial contents of the word lists on the client
                        contactListId = null;
                        // Resets the lists of the language that is active when the delete
                        // completes, which can differ from the one active when it was requested.
                        // The contact list id comes from the first scenario, in map order, that
                        // names one.
                        for (Map.Entry<String, Scenario> entry : activeEntry.scenarios.entrySet()) {
                            Scenario scenario = entry.getValue();
                            if(contactListId == null) {
                                contactListId = scenario.getRequiredContactListId();
                            } else {
                                scenario.getRequiredContactListId();
                            }
                            wordListIds.addAll(scenario.getRequiredWordListIds());
                        }
                        if (contactListId != null) {
                            // reset forces the word list to be rebuilt from its content manager,
                            // replacing the cached one.
                            getWordList(contactListId, true);
                        }
                        for (String wordListId : wordListIds) {
                            getWordList(wordListId, true);
                        }
                        
                        activeUploads = null;
                        if (listener != null) {
                            // Reported with "unknown" because the clear covers every word list of
                            // the language.
                            listener.onComplete("unknown", GrammarUploadStatus.SUCCESS);
                        }
                            
                    }
                }
            });
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses instanceof while GrammarEntry requires an exact class match. Content managers,
        // pending uploads and the uploader config are not compared. Keep hashCode over the same
        // fields.
        if (!(obj instanceof GrammarDepot))
            return false;
        GrammarDepot other = (GrammarDepot)obj;
        if (activeEntry == null) {
            if (other.activeEntry != null)
                return false;
        } else if (!activeEntry.equals(other.activeEntry))
            return false;
        if (fileManager == null) {
            if (other.fileManager != null)
                return false;
        } else if (!fileManager.equals(other.fileManager))
            return false;
        if (grammarsByLanguage == null) {
            if (other.grammarsByLanguage != null)
                return false;
        } else if (!grammarsByLanguage.equals(other.grammarsByLanguage))
            return false;
        if (grammarEntries == null) {
            if (other.grammarEntries != null)
                return false;
        } else if (!grammarEntries.equals(other.grammarEntries))
            return false;
        if (elvisWordLists == null) {
            if (other.elvisWordLists != null)
                return false;
        } else if (!elvisWordLists.equals(other.elvisWordLists))
            return false;
        if (voconWordLists == null) {
            if (other.voconWordLists != null)
                return false;
        } else if (!voconWordLists.equals(other.voconWordLists))
            return false;
        if (serverWordLists == null) {
            if (other.serverWordLists != null)
                return false;
        } else if (!serverWordLists.equals(other.serverWordLists))
            return false;
        if (activeUploads == null) {
            if (other.activeUploads != null)
                return false;
        } else if (!activeUploads.equals(other.activeUploads))
            return false;
        return true;
    }
    
    /**
     * Gets the checksum of accepted server word list.
     * 
     * @param wordListId the word list id to retrieve the checksum of
     * @return  checksum of the requested word list
     */
    public int getAcceptedWordListChecksum(String wordListId) {
        WordList wordList = getWordList(wordListId, false);
        return wordList.getAcceptedChecksum();
    }

    /**
     * Returns a list of Languages served by the current GrammarDepot.
     * 
     * @return list of Languages supported by the current GrammarDepot
     */
    public List<Language> getAvailableLanguages() {
        ArrayList<Language> availableLanguages = new ArrayList<Language>(grammarEntries.size());
        for (GrammarEntry entry : grammarEntries) {
            availableLanguages.add(entry.language);
        }
        return availableLanguages;
    }
    
    /**
     * Gets the Elvis grammar rule set of the active language with its required word lists attached.
     *
     * @return Grammar instance or null if a required word list is missing or cannot be attached
     */
    public Grammar getElvisGrammar() {
        WordList wordList = null;
        Grammar grammar = activeEntry.elvisGrammar;
        
        // Elvis lists are cached under an "elvis" prefix, separately from the server and Vocon
        // caches of the same name. Cached lists are attached again on every call.
        for(String key : grammar.getRequiredWordListIds()) {
            String serializeId = "elvis" + activeEntry.language + key;
            if (elvisWordLists != null && elvisWordLists.containsKey(serializeId)) {
                wordList = elvisWordLists.get(serializeId);
            } else if(contentManagers != null && fileManager != null){
                ContentManager contentManager = contentManagers.get(key);
                if (contentManager == null) {
                    wordList = null;
                } else {
                    wordList = contentManager.createWordList(fileManager, serializeId + ".lst", false);
                    elvisWordLists.put(serializeId, wordList);
                }
            } else {
                wordList = null;
            }
            
            // Returns on the first missing list. Lists attached earlier in this loop stay attached
            // to the grammar.
            if(wordList == null) {
                Logger.error(this, "Missing required Elvis wordlist: " + key);
                return null;
            }
            
            if(!grammar.attachWordList(wordList, key)) {
                Logger.error(this, "Failed to attach required Elvis wordlist: " + key);
                return null;
            }
        }
        return grammar;
    }

    /**
     * Gets the active language of the rule set.
     *
     * @return Language enumeration
     */
    public Language getLanguage() {
        return activeEntry.language;
    }

    /**
     * Retrieves a subset of the ASR grammar rules.
     *
     * @param name Name of the grammar subset.
     * @return Scenario instance or null if a required word list is missing or cannot be attached.
     */
    public Scenario getScenario(String name) {
        Scenario scenario = activeEntry.scenarios.get(name);

        // Grab the contact list.
        String contactWordListName = scenario.getRequiredContactListId();

        // The contact list is attached before the general word lists. Any failure returns null,
        // with earlier attachments left in place.
        if (contactWordListName != null) {
            // Uses the cached server word list, so the same instance is shared with uploads and
            // resets.
            WordList contactList = getWordList(contactWordListName, false);
            if (contactList == null) {
                Logger.error(this, "Missing required Server contact list: " + contactWordListName);
                return null;
            }
            if (!scenario.attachWordList(contactList, contactWordListName)) {
                Logger.error(this, "Failed to attach required Server contact list: " + contactWordListName);
                return null;
            }
        }


        // Grab the general word lists.
        for (String wordListName : scenario.getRequiredWordListIds()) {
            WordList wordList = getWordList(wordListName, false);
            if (wordList == null) {
                Logger.error(this, "Missing required Server wordlist: " + wordListName);
                return null;
            }

            if (!scenario.attachWordList(wordList, wordListName)) {
                Logger.error(this, "Failed to attach required Server wordlist: " + wordListName);
                return null;
            }
        }
        return scenario;
    }

    /**
     * Gets the Vocon grammar rule set of the active language with its required word lists attached.
     *
     * @return Grammar instance or null if a required word list is missing or cannot be attached
     */
    public com.ixnotec.dragon.toolkit.vocon.Grammar getVoconGrammar() {
        WordList wordList = null;
        com.ixnotec.dragon.toolkit.vocon.Grammar grammar = activeEntry.voconGrammar;


        // Vocon lists are cached under a "vocon" prefix, separately from the server and Elvis
        // caches. Cached lists are attached again on every call.
        for(String key : grammar.getRequiredWordListIds()) {
            String serializeId = "vocon" + activeEntry.language + key;
            if (voconWordLists.containsKey(serializeId)) {
                wordList = voconWordLists.get(serializeId);
            } else if(contentManagers != null && fileManager != null){
                ContentManager contentManager = contentManagers.get(key);
                if (contentManager == null) {
                    wordList = null;
                } else {
                    wordList = contentManager.createWordList(fileManager, serializeId + ".lst", false);
                    voconWordLists.put(serializeId, wordList);
                }
            } else {
                wordList = null;
            }

            // Returns on the first missing list. Lists attached earlier in this loop stay attached
            // to the grammar.
            if(wordList == null) {
                Logger.error(this, "Missing required Vocon wordlist: " + key);
                return null;
            }

            if(!grammar.attachWordList(wordList, key)) {
                Logger.error(this, "Failed to attach required Vocon wordlist: " + key);
                return null;
            }
        }
        return grammar;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((activeEntry == null) ? 0 : activeEntry.hashCode());
        result = prime * result + ((fileManager == null) ? 0 : fileManager.hashCode());
        result = prime * result + ((grammarsByLanguage == null) ? 0 : grammarsByLanguage.hashCode());
        result = prime * result + ((grammarEntries == null) ? 0 : grammarEntries.hashCode());
        result = prime * result + ((elvisWordLists == null) ? 0 : elvisWordLists.hashCode());
        result = prime * result + ((voconWordLists == null) ? 0 : voconWordLists.hashCode());
        result = prime * result + ((serverWordLists == null) ? 0 : serverWordLists.hashCode());
        result = prime * result + ((activeUploads == null) ? 0 : activeUploads.hashCode());
        return result;
    }
    
    @Override
    public void onApplicationLanguageChange(Object cloudServies, final LanguageEvent.Listener listener) {
        // The parameter is typed Object but must be a CloudServices instance.
        ArgChecker.checkNotNull("cloudServices", cloudServies);
        ArgChecker.checkArg("cloudServices", "instance of CloudServices", cloudServies instanceof CloudServices);

        //Cancel all uploads and clear the server word list before doing language change
        //Upon completion, call listener.onComplete with the status
        cancelServerWordListsUpload();
        // Runs after the cancel, which leaves activeUploads null, so the clear is not refused as
        // "in progress". The listener receives true only for SUCCESS.
        clearServerWordLists((CloudServices) cloudServies, new GrammarUploadListener() {
            @Override
            public void onComplete(String wordListId, int status) {
                if (listener != null) {
                    listener.onComplete(status == GrammarUploadStatus.SUCCESS);
                }
            }
        });
    }
    
    /**
     * Resets the given word lists of the active language.  Word lists not attached to the grammar are reported as failed.
     * 
     * @param wordListIds
     *        IDs of the word lists to reset.
     * @return List of word lists that failed to reset.
     */
    public List<String> resetServerWordLists(List<String> wordListIds) {
        ArrayList<String> list = new ArrayList<String>();

        // A null or empty input returns an empty list.
        if (wordListIds != null && !wordListIds.isEmpty()) {
            Set<String> lookup = new HashSet<String>(wordListIds.size());
            lookup.addAll(wordListIds);

            // Check the word lists attached to the grammar.
            Set<String> attached = new HashSet<String>();
            String contactListId;
            contactListId = null;
            for (Map.Entry<String, Scenario> entry : activeEntry.scenarios.entrySet()) {
                Scenario scenario = entry.getValue();
                if (contactListId == null) {
                    contactListId = scenario.getRequiredContactListId();
                }

                attached.addAll(scenario.getRequiredWordListIds());
            }

            // Iterates the de-duplicated set, so a repeated id is reset and reported at most once.
            for (String id : lookup) {
                if (attached.contains(id)) {
                    if (getWordList(id, true) == null) {
                        Logger.error(this, "Unable to reset custom word list: " + id);
                        list.add(id);
                    }
                } else if (id.equals("contacts") && contactListId != null) {
                    if (getWordList(contactListId, true) == null) {
                        Logger.error(this, "Unable to reset contact list: " + contactListId);
                        list.add(id);
                    }
                } else {
                    Logger.error(this, "Word list not found in grammar depot: " + id);
                    list.add(id);
                }
            }
        }

        return list;
    }

    /**
     * Sets the config to be used for the {@link CloudDataUploader} during upload.
     *
     * @param config
     *        Config to use
     */
    public void setCloudDataUploaderConfig(CloudDataUploaderConfig config) {
        ArgChecker.checkNotNull("config", config);
        uploaderConfig = config;
    }

    /**
     * Set the current active language.
     *
     * @param language
     *            The newly activated language.
     */
    public void setLanguage(Language language) {
        // Lookup uses the grammar language string. Switching language neither cancels uploads nor
        // clears caches, whose keys include the language.
        GrammarEntry entry = grammarsByLanguage.get(language.getGrammarLanguage());
        ArgChecker.checkArg("language", "a configured language", entry != null);
        activeEntry =  entry;
    }

    /**
     * Convert the current GrammarDepot into a JSON Object.
     * 
     * @return a JSON version of the current GrammarDepot object
     */
    @Override
    public JSONObject toJSON() {
        // Writes the same keys that createFromJSON reads, with each scenario keyed by its name.
        ExtendedJSONObject json = new ExtendedJSONObject();
        ExtendedJSONArray grammarsJson = new ExtendedJSONArray();

        for (GrammarEntry entry : grammarEntries) {
            ExtendedJSONObject grammarJson = new ExtendedJSONObject();
            ExtendedJSONObject scenariosJson = new ExtendedJSONObject();

            for (Scenario scenario : entry.scenarios.values()) {
                scenariosJson.tryPut(scenario.getName(), scenario);
            }

            grammarJson.tryPut("language", entry.language.getGrammarLanguage());
            grammarJson.tryPut("scenarios",  scenariosJson);

            grammarJson.tryPut("elvis_grammar", entry.elvisGrammar);

            grammarJson.tryPut("vocon_grammar", entry.voconGrammar);

            grammarsJson.tryAdd(grammarJson);
        }

        json.tryPut("grammars",  grammarsJson);
        return json;
    }

    

    /**
     * Uploads a word list of the active language to the cloud service.  If an upload of the same word list is
     * already in progress, the call is ignored.  If the content managers are not initialized yet, the upload is
     * queued until they are.
     *
     * @param word_list_id the word list id of the vocab file
     * @param cloudServices the cloud services used to process the request
     * @param overwrite true to force the upload of the word list
     * @param listener the listener to retrieve the upload status
     */
    public void uploadServerWordList(String word_list_id, CloudServices cloudServices, boolean overwrite, final GrammarUploadListener listener) {
        // Only a second request for the same id is refused. Uploads of different ids can run side
        // by side in the same map.
        if (activeUploads != null && activeUploads.containsKey(word_list_id)) {
            Logger.warn(this, "Upload (\"" + word_list_id + "\") is already in progress. Not starting new upload.");
            if (listener != null) {
                listener.onComplete(word_list_id, GrammarUploadStatus.UPLOAD_IN_PROGRESS);
            }
        } else if (!managersSynced) {
            // Queued with the same arguments and replayed once all content managers report done.
            pendingUploads.add(new PendingUpload(word_list_id, cloudServices, overwrite, listener));
        } else {
                
            CloudDataUploader.UploadListener uploadListener = new CloudDataUploader.UploadListener() {

                @Override
                public void onError(CloudDataUploader uploader, TransactionError error, String wordListName) {
                    if (activeUploads != null) {
                        Logger.error(this, "Failed to upload word list.");

                        // When the last upload finishes, the map goes back to null so bulk uploads
                        // and clears can start again.
                        activeUploads.remove(wordListName);
                        if (activeUploads.isEmpty()) {
                            activeUploads = null;
                        }

                        if (listener != null) {
                            listener.onComplete(wordListName, GrammarUploadStatus.UPLOAD_ERROR);
                        }
                    }
                }

                @Override
                public void onSuccess(CloudDataUploader uploader, TransactionResult result, String wordListName, boolean nothingToUpload) {
                    if (activeUploads != null) {
                        activeUploads.remove(wordListName);
                        if (activeUploads.isEmpty()) {
                            activeUploads = null;
                        }

                        // The mapping is: nothingToUpload gives NOTHING_TO_UPLOAD, a non-null
                        // result gives SUCCESS, and anything else gives UNKNOWN_ERROR.
                        if (nothingToUpload) {
                            if (listener != null) {
                                listener.onComplete(wordListName, GrammarUploadStatus.NOTHING_TO_UPLOAD);
                            }
                        } else if (result != null) {
                            if (listener != null) {
                                listener.onComplete(wordListName, GrammarUploadStatus.SUCCESS);
                            }
                        } else {
                            if (listener != null) {
                                listener.onComplete(wordListName, GrammarUploadStatus.UNKNOWN_ERROR);
                            }

                        }
                    }
                }
            };

            if (activeUploads == null) {
                activeUploads = new HashMap<String, CloudDataUploader>();
            }
            
            WordList wordList = null;

            boolean uploadContacts = false;
            for (Map.Entry<String, Scenario> entry : activeEntry.scenarios.entrySet()) {
                Scenario scenario = entry.getValue();
                String contactListName = scenario.getRequiredContactListId();

                // The id is sent as "contacts" if any scenario of the active language names it as
                // its contact list. Otherwise it is sent as "custom_words".
                if (contactListName != null && contactListName.equals(word_list_id)) {
                    uploadContacts = true;
                    break;
                }
            }

            boolean uploadCalled = false;
            if(word_list_id != null){
                //The word list will be null if the given word_list_id is not supported in the language
                wordList = getWordList(word_list_id, false);

                if (wordList != null) {
                    uploadCalled = true;
                    CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);
                    // Registered before uploadData so the completion callback can find and remove
                    // this entry.
                    activeUploads.put(word_list_id, uploader);
                    uploader.uploadData(word_list_id, uploadContacts ? "contacts" : "custom_words", wordList, overwrite, uploadListener);
                } else {
                    Logger.error(this, "Upload failed. Cannot load word list");
                    // An unknown id cancels every active upload, including unrelated ones already
                    // running.
                    cancelServerWordListsUpload();
                    if (listener != null) {
                        listener.onComplete(word_list_id, GrammarUploadStatus.INVALID_WORD_LIST_ID);
                    }
                    return;
                }
            }

            // Only reachable with a null word_list_id. A non-null id either starts an upload or
            // returns above.
            if (!uploadCalled) {
                if (activeUploads.isEmpty()) {
                    activeUploads = null;
                }
                if (listener != null) {
                    listener.onComplete("unknown", GrammarUploadStatus.NOTHING_TO_UPLOAD);
                }
            }
        }
    }

    /**
     * Uploads all word lists of the active language to the cloud service.
     * If an upload is already in progress, the call is ignored.  If one word list fails to upload, the others are cancelled.
     * 
     * @param cloudServies the cloud services used to process the request
     * @param listener the listener to retrieve the upload status
     */
    public void uploadServerWordLists(CloudServices cloudServies, GrammarUploadListener listener) {
        uploadServerWordLists(cloudServies, false, listener);
    }

    /**
     * Uploads all word lists of the active language to the cloud service.
     * If an upload is already in progress, the call is ignored.  If one word list fails to upload, the others are cancelled.
     * If the content managers are not initialized yet, the upload is queued until they are.
     * 
     * @param cloudServices the cloud services used to process the request
     * @param overwrite true to force the upload of the word lists
     * @param listener the listener to retrieve the upload status
     */
    public void uploadServerWordLists(CloudServices cloudServices, boolean overwrite, final GrammarUploadListener listener) {
        if (activeUploads != null) {
            Logger.warn(this, "Upload is already in progress. Not starting new upload.");
            if (listener != null) {
                listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_IN_PROGRESS);
            }
        } else if (!managersSynced) {
            pendingUploads.add(new PendingUpload(null, cloudServices, overwrite, listener));
        } else {
            
            // A new map for each bulk run. Callbacks compare it with activeUploads by identity to
            // ignore results from cancelled runs.
            final HashMap<String, CloudDataUploader> uploads = new HashMap<String, CloudDataUploader>();
            CloudDataUploader.UploadListener uploadListener = new CloudDataUploader.UploadListener() {

                @Override
                public void onError(CloudDataUploader uploader, TransactionError error, String wordListName) {
                    // The first failure nulls activeUploads, so later callbacks from this run fail
                    // the identity check. The listener gets a single UPLOAD_ERROR, and the
                    // remaining uploads are cancelled.
                    if (activeUploads == uploads) {
                        Logger.error(this, "Failed to upload word list.");
            
                        activeUploads = null;
                        uploads.remove(wordListName);
                        //Cancel all uploads if 1 fails
                        for (Map.Entry<String, CloudDataUploader> entry : uploads.entrySet()) {
                            CloudDataUploader uploader2 = entry.getValue();
                            uploader2.cancel();
                        }
                        if (listener != null) {
                            listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_ERROR);
                        }
                    }
                }

                @Override
                public void onSuccess(CloudDataUploader uploader, TransactionResult result, String wordListName, boolean nothingToUpload) {
                    if (activeUploads == uploads) {
                        // A success with neither a result nor the nothing-to-upload flag is routed
                        // through onError, so the whole run is cancelled and reported as failed.
                        if (result != null || nothingToUpload) {
                            uploads.remove(wordListName);
                            // SUCCESS is reported only after every list in this run has finished.
                            // A list with nothing to upload counts as finished.
                            if (uploads.isEmpty()) {
                                activeUploads = null;
                                if (listener != null) {
                                    listener.onComplete("unknown", GrammarUploadStatus.SUCCESS);
                                }
                            }
                        } else {
                            Logger.error(this, "Upload command has not been constructed properly");
                            this.onError(uploader, null, wordListName);
                        }
                    }
                }
            };

            // The contact list id comes from the first scenario, in map order, that names one.
            String contactListId;
            Set<String> wordListIds = new HashSet<String>();
            contactListId = null;
            for (Map.Entry<String, Scenario> entry : activeEntry.scenarios.entrySet()) {
                Scenario scenario = entry.getValue();
                
                if (contactListId == null) {
                    contactListId = scenario.getRequiredContactListId();
                } else {
                    scenario.getRequiredContactListId();
                }
                
                wordListIds.addAll(scenario.getRequiredWordListIds());
            }

            // Must be set before any upload starts, because every callback checks activeUploads
            // against this map.
            activeUploads = uploads;

            WordList wordList = null;

            //The word list will be null if the given word_list_id is not supported in the language
            boolean uploadCalled = false;
            // The contact list is uploaded first with type "contacts". Every other list uses
            // "custom_words".
            if (contactListId != null) {
                wordList = getWordList(contactListId, false);
                if (wordList != null) {
                    uploadCalled = true;
                    CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);
                    uploads.put(contactListId, uploader);
                    uploader.uploadData(contactListId, "contacts", wordList, overwrite, uploadListener);
                } else {
                    Logger.error(this, "Upload failed.  Cannot load contact list");
                    // Uploads already started in this run are cancelled and their callbacks
                    // ignored. The listener gets INVALID_WORD_LIST_ID with the id that failed.
                    cancelServerWordListsUpload();
                    if (listener != null) {
                        listener.onComplete(contactListId, GrammarUploadStatus.INVALID_WORD_LIST_ID);
                    }
                    return;
                }
            }
    
            for (String id : wordListIds) {
                wordList = getWordList(id, false);
                
                if (wordList == null) {
                    Logger.error(this, "Upload failed.  Cannot load word list:" + id);
                    // Uploads already started earlier in this loop are cancelled too. The listener
                    // gets INVALID_WORD_LIST_ID with this id.
                    cancelServerWordListsUpload();
                    if (listener != null) {
                        // The listener receives the id that could not be loaded.
                        listener.onComplete(id, GrammarUploadStatus.INVALID_WORD_LIST_ID);
                    }
                    return;
                }
    
                uploadCalled = true;
                CloudDataUploader uploader = new CloudDataUploader(cloudServices, uploaderConfig);
                // Registered before uploadData so the completion callback can find and remove this
                // entry.
                uploads.put(id, uploader);
                uploader.uploadData(id, "custom_words", wordList, overwrite, uploadListener);
            }
            
            // With no lists to upload, the run is released so later upload or clear calls are not
            // refused.
            if (!uploadCalled) {
                activeUploads = null;
                if (listener != null) {
                    listener.onComplete("unknown", GrammarUploadStatus.NOTHING_TO_UPLOAD);
                }
            }
        }
    }
}
