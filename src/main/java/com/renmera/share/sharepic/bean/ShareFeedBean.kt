/*
 * Holds the optional topic, an id and a name, attached to a published feed post.
 */
package com.renmera.share.sharepic.bean

/**
 * 发布动态时带上的话题
 */
class ShareFeedBean {
    var feedTopicBean: FeedTopicBean? = null

    class FeedTopicBean {
        var topicId: String? = null
        var topicName: String? = null
    }
}
