/*
 * Pairs one feed page with a type tag. smallVideoEntity holds the video when type is
 * SHORT_VIDEO_TYPE. The constructor does not check that the tag and the content agree, and both
 * fields are public and can be changed.
 */
package com.belvalix.answer.home.video.bean;

import java.io.Serializable;

/**
 * One page of the video feed. The feed could mix kinds of pages; SHORT_VIDEO_TYPE is a short
 * video, held in smallVideoEntity.
 */
public class VideoAdEntity implements Serializable {

    public static final int SHORT_VIDEO_TYPE = 1;

    public SmallVideoEntity smallVideoEntity;
    public int type;

    public VideoAdEntity(SmallVideoEntity smallVideoEntity, int type) {
        this.smallVideoEntity = smallVideoEntity;
        this.type = type;
    }
}
