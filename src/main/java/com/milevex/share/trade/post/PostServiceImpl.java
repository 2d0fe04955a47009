/*
 * Forwards each PostService call to the network client of the ApiContext set through setClient,
 * which must be called first.
 */
package com.milevex.share.trade.post;

import com.milevex.share.api.ApiContext;
import com.milevex.share.network.api.BaseApiClient;
import com.milevex.share.callback.Callback;

import java.util.List;

public class PostServiceImpl implements PostService {

    private ApiContext client;

    @Override
    public void setClient(final ApiContext client) {
        this.client = client;
    }

    @Override
    public void likePost(final Post post, final Callback<Post> callback) {
        // Only the post id is sent; the given Post's count and flag are left unchanged here.
        getApi().likeBlogPost(post.getId(), callback);
    }

    @Override
    public void unlikePost(final Post post, final Callback<Post> callback) {
        getApi().dislikeBlogPost(post.getId(), callback);
    }

    @Override
    public void loadPosts(final int limit, final int offset, final Callback<List<Post>> callback) {
        // Paging values pass through as given.
        getApi().getBlogPosts(limit, offset, callback);
    }

    private BaseApiClient getApi() {
        return client.getNetworkApi();
    }
}
