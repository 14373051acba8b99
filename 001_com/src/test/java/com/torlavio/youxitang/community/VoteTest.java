/*
 * Checks the community vote fragment inside a small host activity against the backend server. A
 * logged-in vote must raise the count, mark the fragment as voted and tell the host that the
 * community opened. A logged-out tap must open login and send nothing. setUp starts the server and
 * builds the host; each test sets the login state first, then calls open, which attaches a fresh
 * fragment for game 102 and waits for its first count before clicking.
 */
package com.torlavio.youxitang.community;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.beans.CommunityVoteBean;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.community.vote.CommunityNotOpenFragment;
import com.torlavio.youxitang.community.vote.VoteCallback;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    private BackendServer server;
    private Host host;
    private CommunityNotOpenFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void voteReachingTheCountOpensTheCommunity() throws Exception {
        SocialTestUsers.logIn();
        open();
        fragment.getView().findViewById(R.id.roundedImageView).performClick();

        // opened is set only by onComplete, so this wait ends once the fragment has reported the
        // community open through the host's VoteCallback.
        Backend.await(() -> host.opened);
        assertEquals(1, server.requests("community.vote"));
        Backend.await(() -> "已投票：2人".equals(text(R.id.voteNumberTextView)));
        assertEquals("已投票", text(R.id.voteTextView));
        // Reads the stored vote back through the shared model with blockingFirst, so the
        // assertions check the server's record and not just the screen; a vote flag of 1 and the
        // count meeting the needed number agree with the host having been told.
        CommunityVoteBean info = CommonModelImpl.INSTANCE.getCommunityVoteInfo("102").blockingFirst().getData();
        assertEquals("1", info.isVote());
        assertEquals(info.getNeedNum(), info.getVoteNum());
    }

    @Test
    public void voteNeedsLogin() throws Exception {
        SocialTestUsers.logOut();
        open();
        fragment.getView().findViewById(R.id.roundedImageView).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.requests("community.vote"));
    }

    /** A game detail screen as the fragment sees it: told when the community opens. */
    public static class Host extends FragmentActivity implements VoteCallback {
        boolean opened;

        @Override
        public void onComplete() {
            opened = true;
        }
    }

    private void open() throws Exception {
        fragment = CommunityNotOpenFragment.Companion.newInstance("102", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Backend.await(() -> "已投票：1人".equals(text(R.id.voteNumberTextView)));
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
