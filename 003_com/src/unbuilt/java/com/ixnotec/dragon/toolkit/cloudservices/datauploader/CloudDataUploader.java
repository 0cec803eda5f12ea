/*
 * Sends the changes of a word list to the cloud services as one or more transactions and reports
 * the outcome to a listener. An upload starts with a job on the serial executor that picks a full
 * or a modified iterator, then either enables the waiting transaction or cancels it when nothing
 * changed. Once the transaction starts, a chain of jobs fills it with DATA_BLOCK params of at most
 * commandChunkSize words each, then adds an UPLOAD_DONE param with the block count and checksums,
 * and finishes it. If the result is a success and words are left, a further transaction starts on
 * the same iterator, and only the last one accepts the changes. The field currentState ties each
 * job and callback to the upload that owns it, so a newer upload, deleteAll or cancel makes the
 * older jobs and result callbacks drop their work.
 */
package com.ixnotec.dragon.toolkit.cloudservices.datauploader;

import android.util.Pair;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.DictionaryParam;
import com.ixnotec.dragon.toolkit.cloudservices.SeqChunkParam;
import com.ixnotec.dragon.toolkit.cloudservices.SeqEndParam;
import com.ixnotec.dragon.toolkit.cloudservices.SeqStartParam;
import com.ixnotec.dragon.toolkit.cloudservices.Transaction;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;
import com.ixnotec.dragon.toolkit.cloudservices.TransactionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgChecker;
import com.ixnotec.dragon.toolkit.util.internal.SerialExecutor;

/**
 * Runs at most one upload or delete at a time, because starting one cancels whatever currentState
 * holds.
 */
public class CloudDataUploader {
    public interface UploadListener {
        /**
         * nothingToUpload is true, with a null result, only when the list had no changes and the
         * transaction was cancelled before sending anything.
         */
        void onSuccess(CloudDataUploader cloudDataUploader, TransactionResult result, String dataId, boolean nothingToUpload);

        /**
         * error is null when the server answered but its status was not success.
         */
        void onError(CloudDataUploader cloudDataUploader, TransactionError error, String dataId);
    }

    /**
     * Reports the outcome of deleteAll, passing on the result or error from the transaction
     * callbacks.
     */
    public interface DeleteListener {
        void onSuccess(CloudDataUploader cloudDataUploader, TransactionResult result);

        void onError(CloudDataUploader cloudDataUploader, TransactionError error);
    }

    private static final class UploadState {
        /**
         * An iterator over the changes to upload
         */
        private WordList.WordIterator iterator;
        /**
         * The transaction currently running for this state object
         */
        private Transaction transaction;
        /**
         * Whether the transaction was cancelled because there was nothing to upload
         */
        private boolean finished;
        /**
         * Whether a SEQ_START crl has been sent
         */
        private boolean sequenceOpen;
        /**
         * The number of sent DATA_BLOCK crls
         */
        private int blockIndex;
        /**
         * The checksum of the data before this upload
         */
        private int checksum;

        /**
         * Whether this transaction sends the whole list, in which case its first data block starts
         * with a clear_all action. It is set by the iterator job before the transaction is
         * enabled.
         */
        private boolean fullUpdate;

        private UploadState() {
        }
    }

    /**
     * Runs the job that chooses the iterator and the jobs that build the DATA_BLOCK and
     * UPLOAD_DONE params. Each block job's deliver submits the next job, so the blocks of one
     * transaction are built in chain order.
     */
    private final SerialExecutor taskRunner;
    private final CloudServices cloudServices;
    private final CloudDataUploaderConfig config;

    /**
     * State of the upload or delete now in flight, or null. Callbacks compare their captured state
     * with it to tell whether they still own the uploader.
     */
    private UploadState currentState;

    public CloudDataUploader(CloudServices cloudServices) {
        this(cloudServices, new CloudDataUploaderConfig());
    }

    public CloudDataUploader(CloudServices cloudServices, CloudDataUploaderConfig config) {
        ArgChecker.checkNotNull("cloudServices", cloudServices);
        ArgChecker.checkNotNull("config", config);
        this.cloudServices = cloudServices;
        this.config = config;
        this.taskRunner = new SerialExecutor();
    }

    /**
     * Wraps a run of words as {action, content: {list: words}}, where action is "add" or "remove"
     * as chosen by the data block job.
     */
    private static Data.Dictionary buildActionDictionary(Data.Sequence wordSequence, String action) {
        Data.Dictionary list = new Data.Dictionary();
        list.put("list", wordSequence);

        Data.Dictionary actionDict = new Data.Dictionary();
        actionDict.put("content", list);
        actionDict.put("action", action);
        return actionDict;
    }

    /**
     * iter is null for a new upload and holds the previous transaction's iterator for a follow-up.
     * For a follow-up, isFullUpload is ignored and the upload is never full. The transaction is
     * created and queued here, but it is enabled only in the iterator job's deliver.
     */
    private void startUpload(WordList.WordIterator iter, final String grammarId, final String type, final WordList list, final boolean isFullUpload, int priority, final UploadListener listener) {
        ArgChecker.checkNotNull("grammarId", grammarId);
        ArgChecker.checkNotNull("type", type);
        ArgChecker.checkNotNull("list", list);
        ArgChecker.checkNotNull("listener", listener);
        // Any earlier upload or delete is cancelled and forgotten before the new state becomes
        // current.
        cancel();

        final UploadState state = new UploadState();
        currentState = state;

        final Transaction transaction = new Transaction(config.commandName, config.commandSettings, new Transaction.Listener() {
            @Override
            public void onTransactionResult(Transaction aTransaction, TransactionResult result, boolean nothingToUpload) {
                // Results for a state that is no longer current are ignored.
                if (state == currentState) {

                    boolean isSuccess = false;
                    // Success means result_list[0].status equals "success". A missing key or a
                    // wrong shape throws and leaves isSuccess false, which is then handled like a
                    // server error.
                    try {
                        isSuccess = result.getContents().getSequence("result_list")
                                .getDictionary(0).getString("status").value.equals("success");
                        if (!isSuccess) {
                            Logger.error(this, "onTransactionResult(): key \"status \" != \"success \"");
                        }
                    } catch (Exception e) {
                        Logger.error(this, "Error parsing the transaction result when uploading grammar = " + grammarId, e);
                    }

                    if (isSuccess) {
                        // Words left in the iterator mean the commandTotalSize limit cut this
                        // transaction short.
                        boolean moreItems = state.iterator != null && state.iterator.hasNext();

                        if (state.iterator != null && !moreItems) {

                            // Changes are accepted only after the transaction that drains the
                            // iterator succeeds.
                            state.iterator.acceptChanges();
                        }

                        // Cleared before the follow-up or the listener runs, so the cancel()
                        // inside startUpload finds nothing to cancel.
                        currentState = null;

                        if (moreItems) {
                            //If there are more items, we need to call again our upload method with the next iterator
                            new StringBuilder("More items, sending next command for grammarId = ").append(grammarId);
                            // The follow-up reuses the same iterator, so it is never full and
                            // sends no clear_all, and it is queued at priority 1 instead of 10.
                            startUpload(state.iterator, grammarId, type, list, false, 1, listener);

                        } else {
                            //If there are no more items, then we call success listener
                            listener.onSuccess(CloudDataUploader.this, result, grammarId, false);
                        }

                    } else {
                        Logger.error(this, "Server error while uploading grammar = " + grammarId);
                        if (state.iterator != null) {
                            state.iterator.discardChanges();
                        }
                        currentState = null;
                        // A bad status has no TransactionError, so the listener gets null.
                        listener.onError(CloudDataUploader.this, null, grammarId);
                    }

                }
            }

            @Override
            public void onTransactionStarted(final Transaction startedTransaction) {
                if (state == currentState) {
                    // prepare the data we'll need
                    final WordList.WordIterator iter = state.iterator;
                    final boolean fullUpdate = state.fullUpdate;

                    // this is a job to make the UPLOAD_DONE crl
                    final SerialExecutor.Job uploadDoneTask = new SerialExecutor.Job() {
                        @Override
                        public Object compute() {
                            Data.Dictionary data = new Data.Dictionary();
                            data.put("num_data_blocks", state.blockIndex);

                            Data.Sequence checksums = new Data.Sequence();
                            Data.Dictionary entry = new Data.Dictionary();
                            entry.put("id", grammarId);
                            entry.put("type", type);
                            entry.put("current_checksum", "" + state.checksum);
                            entry.put("new_checksum", "" + iter.getChecksum());
                            entry.put("algorithm_id", "MD5");
                            checksums.add(entry);

                            data.put("checksums", checksums);
                            return new DictionaryParam("UPLOAD_DONE", data);
                        }

                        @Override
                        public void deliver(Object arg0) {
                            DictionaryParam result = (DictionaryParam) arg0;
                            // Skipped once the state is no longer current, so a replaced upload
                            // never finishes its transaction.
                            if (currentState == state) {
                                startedTransaction.addParam(result);
                                startedTransaction.finish();
                            }
                        }
                    };

                    // this is a job to make the DATA_BLOCK crl
                    SerialExecutor.Job dataBlockTask = new SerialExecutor.Job() {
                        @Override
                        public Object compute() {
                            DictionaryParam result = null;
                            if (currentState == state) {
                                // only the first block of a full update clears the list
                                boolean clear = fullUpdate && !state.sequenceOpen;
                                new StringBuilder("Entering dataBlockTask, grammarId = ").append(grammarId).append(", clear = ").append(clear);

                                Data.Sequence actions = new Data.Sequence();
                                // if the clear flag is set, add a clear_all action to the very beginning
                                if (clear) {
                                    Data.Dictionary action = new Data.Dictionary();
                                    action.put("action", "clear_all");
                                    actions.add(action);
                                }

                                Data.Sequence currentList = new Data.Sequence();
                                // lastStatus starts as true, but the first word never flushes a
                                // run because currentList is still empty.
                                boolean lastStatus = true;

                                // loop over the elements in the iterator, building a list for each block
                                for (int pos = config.commandChunkSize; iter.hasNext() && pos-- > 0; ) {
                                    WordAction action = iter.next();
                                    // Consecutive words with the same added flag share one action,
                                    // and a change of flag closes the run. For example, add A, add
                                    // B, remove C, add D gives add[A,B], remove[C], add[D].
                                    if (lastStatus != action.isAdded() && currentList.size() > 0) {
                                        actions.add(buildActionDictionary(currentList, lastStatus ? "add" : "remove"));
                                        currentList = new Data.Sequence();
                                    }
                                    Word word = action.getWord();
                                    lastStatus = action.isAdded();
                                    //If the type is contacts we send the word custom form instead of the surface form
                                    if (type.equals("contacts")) {
                                        Data.Dictionary wDict = word.getCustomForm();
                                        // Contacts without a custom form are sent as a dictionary
                                        // with only full_name, set to the surface form.
                                        if (wDict == null) {
                                            wDict = new Data.Dictionary();
                                            wDict.put("full_name", word.getSurfaceForm());
                                        }
                                        currentList.add(wDict);
                                    } else {
                                        currentList.add(word.getSurfaceForm());
                                    }
                                }

                                // if the current list has elements, close it out as an action
                                if (currentList.size() > 0) {
                                    // If no word was taken, actions holds only clear_all or
                                    // nothing, and the block is still sent.
                                    actions.add(buildActionDictionary(currentList, lastStatus ? "add" : "remove"));
                                }

                                // take the action sequence and build a dictionary
                                Data.Dictionary action = new Data.Dictionary();
                                Data.Sequence data_list = new Data.Sequence();
                                Data.Dictionary data_entry = new Data.Dictionary();
                                data_entry.put("id", grammarId);
                                data_entry.put("type", type);
                                data_entry.put("actions", actions);
                                data_list.add(data_entry);
                                action.put("data_list", data_list);

                                // if the list hasn't been depleted, continue sending as a sequence
                                boolean moreItems = state.iterator != null && state.iterator.hasNext();
                                // blockIndex counts delivered blocks. With chunk 100 and total
                                // 500, the blocks at index 0 to 3 test 100 to 400 < 500 and
                                // continue, while the block at index 4 tests 500 and closes. So a
                                // transaction carries at most five blocks, and leftover words go
                                // to a follow-up transaction.
                                boolean moreBlocks = (state.blockIndex + 1) * config.commandChunkSize < config.commandTotalSize;

                                // A single block is sent as a plain DictionaryParam. Several
                                // blocks go as SeqStart, then zero or more SeqChunk, then SeqEnd,
                                // and sequenceOpen records which kind comes next.
                                if (state.sequenceOpen) {
                                    if (moreItems && moreBlocks) {
                                        result = new SeqChunkParam("DATA_BLOCK", action);
                                    } else {
                                        result = new SeqEndParam("DATA_BLOCK", action);
                                        state.sequenceOpen = false;
                                    }
                                } else {
                                    if (moreItems && moreBlocks) {
                                        result = new SeqStartParam("DATA_BLOCK", action);
                                        state.sequenceOpen = true;
                                    } else {
                                        result = new DictionaryParam("DATA_BLOCK", action);
                                    }
                                }

                                new StringBuilder("Exiting dataBlockTask, grammarId = ").append(grammarId);
                            }

                            return result;
                        }

                        @Override
                        public void deliver(Object arg0) {
                            DictionaryParam result = (DictionaryParam) arg0;
                            if (currentState == state) {
                                // Counted before the next job is submitted, so the next block's
                                // moreBlocks test and UPLOAD_DONE both include this block.
                                state.blockIndex += 1;
                                startedTransaction.addParam(result);

                                // determine if we're going to send more blocks, then run either of the jobs
                                if (state.sequenceOpen) {
                                    //if there are more items (state open), then we call dataBlockTask again
                                    taskRunner.submitJob(this);
                                } else {
                                    taskRunner.submitJob(uploadDoneTask);
                                }

                            }
                        }
                    };
                    // The chain runs dataBlockTask until sequenceOpen turns false, then
                    // uploadDoneTask, which adds the last param and finishes the transaction.
                    taskRunner.submitJob(dataBlockTask);

                }
            }

            @Override
            public void onTransactionError(Transaction transaction, TransactionError error) {

                // finished is set only by the iterator job when there was nothing to upload, so an
                // error arriving after that cancel is reported as a success with nothingToUpload
                // true. Unlike the other callbacks, this one reaches the listener even when state
                // is no longer current.
                if (state.finished) {
                    currentState = null;
                    listener.onSuccess(CloudDataUploader.this, null, grammarId, true);
                } else {
                    Logger.error(this,"onTransactionError(): error code: "+(error != null ? error.getErrorCode() : "unknown"));
                    // Pending changes are dropped, and currentState is cleared only if a newer
                    // upload has not already replaced it.
                    if (state.iterator != null) {
                        state.iterator.discardChanges();
                    }
                    if (state == currentState) {
                        currentState = null;
                    }
                    listener.onError(CloudDataUploader.this, error, grammarId);
                }
            }

        }, config.commandTimeoutMs, false);
        // Stored so that cancel() and the iterator job can reach the transaction.
        state.transaction = transaction;
        cloudServices.addTransaction(transaction, priority);


        // determine what are current iterator is, and what the isFullUpdate flag should be
        taskRunner.submitJob(new SerialExecutor.Job() {
            @Override
            public Object compute() {
                boolean full;
                Pair<WordList.WordIterator, Boolean> result = null;
                if (iter != null || (!isFullUpload && !list.fullUpdateRequired())) {
                    full = false;
                } else {
                    full = true;
                }

                WordList.WordIterator newIter;
                if (iter != null) {
                    newIter = iter;
                    state.checksum = iter.getChecksum();
                } else {
                    newIter = (full) ?
                            list.getFullIterator() : list.getModifiedIterator();
                    state.checksum = list.getAcceptedChecksum();
                }

                // A full upload goes ahead even with no words, so it still sends clear_all. A
                // modified upload with no changes discards the iterator and returns null.
                if (full || newIter.hasNext()) {
                    result = new Pair<WordList.WordIterator, Boolean>(newIter, full);
                } else {
                    newIter.discardChanges();
                }

                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void deliver(Object arg0) {
                Pair<WordList.WordIterator, Boolean> result = (Pair<WordList.WordIterator, Boolean>) arg0;
                if (state == currentState) {
                    // A null result means nothing to upload, and finished lets onTransactionError
                    // report it as a success.
                    if (result == null) {
                        currentState.finished = true;
                        transaction.cancel();
                    } else {
                        currentState.iterator = result.first;
                        currentState.fullUpdate = result.second;
                        currentState.transaction.enable();
                    }
                }
            }
        });
    }

    /**
     * Cancels the current transaction and forgets its state, so that state's jobs and result
     * callbacks skip their work. An upload's onTransactionError still calls its listener.
     */
    public void cancel() {
        if (currentState != null) {
            if(currentState.transaction != null){
                currentState.transaction.cancel();
            }
            currentState = null;
        }
    }

    /**
     * Sends one prebuilt transaction: a DATA_BLOCK with delete_all set and an empty data_list,
     * then an UPLOAD_DONE counting that one block with no checksums. It is finished before being
     * queued at priority 0, so unlike uploads it uses no executor jobs and reads no word list.
     */
    public void deleteAll(final DeleteListener listener) {
        cancel();
        final UploadState state = new UploadState();
        currentState = state;

        state.transaction = new Transaction(config.commandName, null, new Transaction.Listener() {
            @Override
            public void onTransactionResult(Transaction transaction, TransactionResult result, boolean nothingToUpload) {
                if (state == currentState) {
                    currentState = null;
                    listener.onSuccess(CloudDataUploader.this, result);
                }
            }

            @Override
            public void onTransactionError(Transaction transaction, TransactionError error) {
                if (state == currentState) {
                    currentState = null;
                    listener.onError(CloudDataUploader.this, error);
                }
            }

            @Override
            public void onTransactionStarted(Transaction transaction) {

            }
        }, config.commandTimeoutMs);
        Data.Dictionary data = new Data.Dictionary();
        data.put("delete_all", 1);
        data.put("data_list", new Data.Sequence());
        state.transaction.addParam(new DictionaryParam("DATA_BLOCK", data));

        Data.Dictionary uploadDoneV6 = new Data.Dictionary();
        uploadDoneV6.put("num_data_blocks", 1);
        uploadDoneV6.put("checksums", new Data.Sequence());
        state.transaction.addParam(new DictionaryParam("UPLOAD_DONE", uploadDoneV6));
        state.transaction.finish();

        cloudServices.addTransaction(state.transaction, 0);
    }

    /**
     * Starts a new upload at priority 10 with no previous iterator, cancelling any upload or
     * delete in progress. Later transactions of the same upload use priority 1.
     */
    public void uploadData(String grammarId, String type, WordList list, boolean isFullUpdate, UploadListener listener) {
        startUpload(null, grammarId, type, list, isFullUpdate, 10, listener);
    }
}
