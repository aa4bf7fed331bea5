/*
 * Checks and charges AI feature use through the cloud membership API and tells the user what
 * blocked them. MembershipRepository.init stores the application context and initializes
 * ApiUserError; until it runs, string() returns empty text. AiFeatureAccess wraps consume, turning
 * NeedBilling into a user message and Failed into an error notification, and it gates features on
 * a bound device.
 */
package com.rv.oraling2.membership

import android.content.Context
import com.rv.oraling2.R
import com.rv.oraling2.api.ApiUserError
import com.rv.oraling2.api.CloudApi
import com.rv.oraling2.device.DeviceRequirement
import kotlinx.coroutines.CancellationException

/** The answer of a membership check. */
sealed class AiAccessResult {
    object Allowed : AiAccessResult()
    class NeedBilling(val message: String) : AiAccessResult()
    class Failed(val message: String) : AiAccessResult()
}

/** The membership and billing client of the cloud API. */
object MembershipRepository {
    @Volatile private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        ApiUserError.init(context)
    }

    /** Asks the cloud to charge [quantity] uses of [featureCode]; unpaid accounts get NeedBilling. */
    suspend fun consume(featureCode: String, quantity: Int): AiAccessResult = try {
        val json = CloudApi.call("POST", "/api/membership/consume", mapOf("feature_code" to featureCode, "quantity" to quantity))
        val data = json.getAsJsonObject("data")
        // Returns Allowed when data says allowed is true. Returns NeedBilling with data's message,
        // or an empty one, when data is present otherwise. Returns Failed with the top-level
        // message when there is no data.
        when {
            data != null && data.get("allowed")?.asBoolean == true -> AiAccessResult.Allowed
            data != null -> AiAccessResult.NeedBilling(data.get("message")?.asString.orEmpty())
            else -> AiAccessResult.Failed(json.get("message")?.asString.orEmpty())
        }
    } catch (e: CancellationException) {
        // Rethrowing lets coroutine cancellation propagate instead of being reported as Failed.
        throw e
    } catch (e: Exception) {
        AiAccessResult.Failed(e.message.orEmpty())
    }

    /**
     * Returns an empty string until init has stored a context.
     */
    internal fun string(id: Int): String = context?.getString(id).orEmpty()
}

/** The gates in front of the AI features: a bound device, and billing for each use. */
object AiFeatureAccess {
    @JvmStatic
    fun requireDevice(context: Context): Boolean {
        // Having any registered device is enough. It does not need to be connected.
        if (DeviceRequirement.hasBoundDevice()) return true
        notifyDeviceRequired(context)
        return false
    }

    @JvmStatic
    fun notifyDeviceRequired(context: Context) {
        ApiUserError.show(context.getString(R.string.ai_need_device))
    }

    suspend fun ensureBilling(featureCode: String, quantity: Int): AiAccessResult {
        val result = MembershipRepository.consume(featureCode, quantity)
        when (result) {
            is AiAccessResult.NeedBilling -> ApiUserError.show(MembershipRepository.string(R.string.ai_need_billing))
            is AiAccessResult.Failed -> ApiUserError.notify("Membership", "billing", result.message)
            else -> {}
        }
        return result
    }
}
