// Stand-in for Tencent LiteAV's V2TXLiveDef: the mode, mix-stream and transcoding types the app fills in.
package com.tencent.live2;

import java.util.ArrayList;

public class V2TXLiveDef {

    public enum V2TXLiveMode { TXLiveMode_RTC }

    public enum V2TXLiveMixInputType { V2TXLiveMixInputTypeAudioVideo, V2TXLiveMixInputTypePureAudio }

    /** One stream in a cloud mix: whose, which, where and how. */
    public static class V2TXLiveMixStream {
        public String userId;
        public String streamId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public V2TXLiveMixInputType inputType;
    }

    /** The picture and sound of a cloud mix, and the streams in it. */
    public static class V2TXLiveTranscodingConfig {
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public int videoGOP;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
        public String outputStreamId;
        public ArrayList<V2TXLiveMixStream> mixStreams;
    }
}
