/*
 * Asynchronous blog operations: liking, unliking and paged loading of posts, each answered through
 * a Callback.
 */
package com.milevex.share.trade.post;

import com.milevex.share.api.ApiContext;
import com.milevex.share.callback.Callback;

import java.util.List;

public interface PostService {
    void setClient(ApiContext client);

    void likePost(Post post, Callback<Post> callback);

    void unlikePost(Post post, Callback<Post> callback);

    void loadPosts(int limit, int offset, Callback<List<Post>> callback);
}
