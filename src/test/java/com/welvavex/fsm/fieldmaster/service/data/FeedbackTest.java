/*
 * Tests the feedback delegate's send path and its local fallback. The delegate is obtained without
 * an action, so no result broadcast is awaited and the test runs the recorded service starts
 * itself. It then looks at the server's posted comments and at the local feedback table.
 */
package com.welvavex.fsm.fieldmaster.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvavex.fsm.fieldmaster.service.feedback.DelegateFeedbackAPI;
import com.welvavex.fsm.fieldmaster.service.feedback.LocalDbFeedbackAPI;
import com.welvavex.fsm.fieldmaster.service.feedback.to.Feedback;
import com.welvavex.fsm.supervisor.testing.Host;

import org.junit.Test;

import java.util.Date;
import java.util.Map;

public class FeedbackTest extends DataServiceTest {

    /**
     * Builds a feedback item with two components; the server is expected to receive them as
     * "Tasks,Map" in the comment metadata.
     */
    private Feedback feedback(String description) {
        Feedback f = new Feedback();
        f.setDisplayName("Alex Morgan");
        f.setEmailId("alex.morgan@fieldco.example");
        f.setAppName("Supervisor");
        f.setType("Issue");
        f.setOccuredDate(new Date());
        f.setIssueDescription(description);
        f.setComponents(new String[]{"Tasks", "Map"});
        return f;
    }

    /**
     * Queries the local store with an empty Feedback as the filter and scans each stored JSON
     * string for the description.
     */
    private boolean keptLocally(String description) {
        for (Feedback f : new LocalDbFeedbackAPI().getFeedbackFromDbbyDate(new Feedback()))
            if (f.getFeedbackDescriptionJsonString().contains(description)) return true;
        return false;
    }

    @Test
    public void feedbackIsSentAsACommentAndNotKeptLocally() {
        // When the post succeeds, the comment on the server carries the description, and nothing
        // matching it is left in the local table.
        DelegateFeedbackAPI.getInstance().sendFeedback(feedback("Map does not refresh"));
        Host.runStartedServices();

        Map<String, Object> comment = server.posted("comments").get(0);
        assertEquals("Map does not refresh", comment.get("description"));
        assertEquals("Tasks,Map", ((Map<?, ?>) comment.get("metadata")).get("menuItems"));
        assertTrue(!keptLocally("Map does not refresh"));
    }

    @Test
    public void feedbackIsKeptLocallyWhenTheSendFails() {
        // Port 1 on the loopback address refuses the connection, so the send fails, no comment
        // reaches the server, and the feedback stays in the local table.
        setHost("https://127.0.0.1:1");
        DelegateFeedbackAPI.getInstance().sendFeedback(feedback("List is empty"));
        Host.runStartedServices();

        assertTrue(server.posted("comments").isEmpty());
        assertTrue(keptLocally("List is empty"));
    }
}
