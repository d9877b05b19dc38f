/*
 * Collects the values for one form upload and signs them. Builder fills in the bucket from the
 * cached config and a deadline, takes the type, secret, file and progress callback, and confirm()
 * turns key, bucket and deadline into a policy and a signature. The build methods then hand out
 * the policy, signature and file as multipart parts and refuse to do so until confirm() has run.
 */
package com.nornerel.music.helper.upan.upload;

import com.nornerel.music.cache.ConfigCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpanParameters {

    private String policy;

    private String signature;

    private String key;

    private String bucket;

    /**
     * Unix time in seconds: the current time plus UpConfig.EXPIRATION, set when the Builder is
     * created.
     */
    private long expiration;

    private File file;

    private UploadCallback callback;

    private String secret;

    /**
     * Set only by Builder.confirm(). Every build method checks it before returning a part.
     */
    private boolean isConfirmed;

    public UpanParameters() {
        this.isConfirmed = false;
    }

    /**
     * Changing key, bucket or expiration after confirm() does not re-sign, so the stored policy
     * keeps the old values.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public static class Builder {

        private UpanParameters parameters;

        /**
         * Reads the bucket from ConfigCache, so the config must be loaded.
         * UpanUploadManager.getInstance checks that before any builder is made.
         */
        public Builder() {
            this.parameters = new UpanParameters();
            this.parameters.bucket = ConfigCache.getInstance().getConfig().getBucket();
            this.parameters.expiration = (System.currentTimeMillis() / 1000 + UpConfig.EXPIRATION);
        }

        public Builder setType(UploadType type) {
            // The type's toString() goes into the key format, so IMAGE inserts "image" and AUDIO
            // inserts "record".
            this.parameters.key = String.format(UpConfig.KEY_FORMAT, type);
            return this;
        }

        public Builder setFile(File file) {
            this.parameters.file = file;
            return this;
        }

        public Builder setSecret(String secret) {
            this.parameters.secret = secret;
            return this;
        }

        public Builder setProgressCallback(UploadCallback callback) {
            this.parameters.callback = callback;
            return this;
        }

        /**
         * Reads key, bucket, expiration and secret at this moment, so setType and setSecret must
         * come first. Setters called afterwards are not reflected in the policy or the signature.
         */
        public Builder confirm() {
            Map<String, Object> params = new HashMap<>();
            params.put("save-key", this.parameters.key);
            params.put("bucket", this.parameters.bucket);
            params.put("expiration", this.parameters.expiration);
            this.parameters.policy = UpYunUtils.getPolicy(params);
            this.parameters.signature = UpYunUtils.getSignature(this.parameters.policy, this.parameters.secret);
            this.parameters.isConfirmed = true;
            return this;
        }

        /**
         * Each build method throws ParameterUnConfirmedException until confirm() has set
         * isConfirmed.
         */
        public RequestBody policyBuild() throws ParameterUnConfirmedException {
            if (!this.parameters.isConfirmed) {
                throw new ParameterUnConfirmedException();
            }
            return MultipartBody.create(MultipartBody.FORM, this.parameters.policy);
        }

        public RequestBody signatureBuild() throws ParameterUnConfirmedException {
            if (!this.parameters.isConfirmed) {
                throw new ParameterUnConfirmedException();
            }
            return MultipartBody.create(MultipartBody.FORM, this.parameters.signature);
        }

        /**
         * The file must already be set and non-null. Its bytes are sent with no content type and
         * are wrapped in FileRequestBody together with the callback, which receives upload
         * progress.
         */
        public MultipartBody.Part fileBuild() throws ParameterUnConfirmedException {
            if (!this.parameters.isConfirmed) {
                throw new ParameterUnConfirmedException();
            }
            return MultipartBody.Part.createFormData("file",
                    this.parameters.file.getName(),
                    new FileRequestBody(
                            RequestBody.create(null, this.parameters.file), this.parameters.callback));
        }
    }
}
