/*
 * Drives the home page from stored data: reload reads the visible subscriptions, picks one, stores
 * its id in the view model and refreshes the servers cache, then rebuilds the chips, fills the
 * card and redraws the list and the hub. The adapters read the view model's cache each time they
 * count or bind, so a redraw after updateCache shows the chosen subscription's servers. The hub is
 * redrawn once a second while the page is started, on every UI broadcast, and after each action
 * that changes the selection, the chain or the connection. Connecting in VPN mode first asks for
 * the system's VPN consent and connects only on a grant.
 */
package com.belvetec.ang.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.core.RynetCore
import com.belvetec.ang.databinding.FragmentHomeBinding
import com.belvetec.ang.databinding.ItemChipAddSubscriptionBinding
import com.belvetec.ang.databinding.ItemChipSubscriptionBinding
import com.belvetec.ang.databinding.ItemHomeServerBinding
import com.belvetec.ang.databinding.ItemHomeServerPlaceholderBinding
import com.belvetec.ang.databinding.LayoutSubscriptionCardBinding
import com.belvetec.ang.databinding.SheetAddSubscriptionBinding
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.SubscriptionCache
import com.belvetec.ang.dto.entities.SubscriptionItem
import com.belvetec.ang.extension.toast
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.handler.AngConfigManager
import com.belvetec.ang.handler.ChainManager
import com.belvetec.ang.handler.FavoritesManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.ui.widget.RefreshSpin
import com.belvetec.ang.ui.widget.ScrollEdgeFade
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.widget.WidgetProfiles
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home page: the connection hub (connect and disconnect, the status and connected time, the chain's path),
 * the subscriptions as chips with the add chip, and the chosen subscription's card and servers. A tap on a
 * server selects it; its buttons mark a favourite and choose the chain entry, and a long press pushes it aside
 * to show the actions behind it (share). Without a subscription the page shows how to add one.
 */
class HomeFragment : Fragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView; the binding getter throws outside
     * that span, so renderHub reads this field directly and returns instead.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    /**
     * Used only when the layout has no side card: the card then becomes the first row of a
     * ConcatAdapter, and renderCard hands its binder to this adapter.
     */
    private val cardAdapter = SubscriptionCardAdapter()
    private val serverAdapter = ServerAdapter()

    /**
     * requireActivity throws when the fragment is not attached, so this is read only from
     * callbacks that run while it is.
     */
    val ownerActivity: FragmentActivity get() = requireActivity()

    /**
     * Carries the chosen subscription id and its servers cache; reload writes both, and the server
     * adapter and the card read them.
     */
    val mainViewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreProducer(this),
        ActivityViewModelFactoryProducer(this),
        ActivityCreationExtrasProducer(null, this),
    )

    /** The VPN consent screen's answer: a grant connects. */
    private val consent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result, such as a refusal, leaves the session off without a message.
        if (it.resultCode == Activity.RESULT_OK) connect()
    }

    /** The service's messages to the pages; 32 tells that it could not start. */
    private val messages = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as 0. Other message kinds show no toast but still redraw the
            // hub.
            if (intent.getIntExtra(MessageUtil.EXTRA_WHAT, 0) == 32) {
                context.toast(intent.getStringExtra(MessageUtil.EXTRA_CONTENT).orEmpty())
            }
            renderHub()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            recyclerServers.layoutManager = LinearLayoutManager(ownerActivity)
            // A wide page shows the card beside the list, a narrow one as the list's first row.
            recyclerServers.adapter = if (subscriptionCard == null) ConcatAdapter(cardAdapter, serverAdapter) else serverAdapter
            recyclerServers.layoutAnimation =
                LayoutAnimationController(AnimationUtils.loadAnimation(ownerActivity, android.R.anim.fade_in))
            recyclerServers.setLayoutAnimationListener(EntranceAnimationListener(recyclerServers))
            ScrollEdgeFade.attach(recyclerServers)
            btnEmptyAction.setOnClickListener { showAddSheet() }
            // Tapping the status line, not the button, runs the delay test.
            connectionHub.btnConnection.setOnClickListener { toggleConnection() }
            connectionHub.tvConnectionStatus.setOnClickListener { testDelay() }
            connectionHub.btnChainOff.setOnClickListener {
                // Clearing the chain changes each row's entry icon and the hub's path, so both are
                // redrawn.
                ChainManager.clear()
                refreshServerList()
                renderHub()
            }
        }
        // repeatOnLifecycle cancels the loop when the view drops below STARTED and launches it
        // again on return; the whole job ends with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            // The status and the connected time, once a second while the page shows.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    renderHub()
                    delay(1000L)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so each start is paired with one stop;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(
            ownerActivity, messages, IntentFilter(MessageUtil.ACTION_UI), ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onStop() {
        ownerActivity.unregisterReceiver(messages)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads, so subscriptions changed on other pages show here; no animated
        // scroll to the chip.
        reload(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the stale binding is dropped here.
        _binding = null
    }

    /** Shows [MainViewModel.serversCache] again. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshServerList() {
        // Every row is rebound, since a selection, favourite or chain change can alter any of
        // them.
        serverAdapter.notifyDataSetChanged()
    }

    /** Shows the stored subscriptions again, with the chosen one's card and servers; [animate] scrolls to its chip. */
    private fun reload(animate: Boolean) {
        // Hidden subscriptions are left out of the chips, the choice and the card alike.
        val subscriptions = MmkvManager.decodeSubscriptions().filter { !it.subscription.hiddenFromHome }
        // The chosen one, else the selected server's, else the first.
        val chosen = subscriptions.firstOrNull { it.guid == mainViewModel.subscriptionId }
            ?: subscriptions.firstOrNull { it.guid == CoreServiceManager.currentProfile()?.subscriptionId }
            ?: subscriptions.firstOrNull()
        // Stores the empty id when no subscription is left, which keeps a removed subscription
        // from staying chosen.
        mainViewModel.subscriptionId = chosen?.guid.orEmpty()
        // The cache must be refreshed before renderCard counts its servers and before the list
        // redraws.
        mainViewModel.updateCache()
        with(binding) {
            // Exactly one of the two layouts is visible: the help when nothing is chosen, else the
            // active subscription.
            layoutEmpty.isVisible = chosen == null
            layoutActiveSubscription.isVisible = chosen != null
            // Chips are rebuilt from scratch on each reload, so old listeners never pile up.
            chipGroupSubscriptions.removeAllViews()
            for (sub in subscriptions) {
                val chip = ItemChipSubscriptionBinding.inflate(layoutInflater, chipGroupSubscriptions, false).root
                chip.text = sub.subscription.remarks
                chip.isCheckable = true
                chip.isChecked = sub == chosen
                chip.setOnClickListener {
                    // With the id set, the first branch of the choice above picks this chip on the
                    // reload.
                    mainViewModel.subscriptionId = sub.guid
                    reload(true)
                }
                // Only the chosen chip scrolls into view, once it has been laid out and has a
                // position.
                if (sub == chosen) chip.addOnLayoutChangeListener(ScrollToChipOnLayout(animate, scrollSubscriptionChips, chip))
                chipGroupSubscriptions.addView(chip)
            }
            // The add chip always comes last, after every subscription.
            val add = ItemChipAddSubscriptionBinding.inflate(layoutInflater, chipGroupSubscriptions, false).root
            add.setOnClickListener { showAddSheet() }
            chipGroupSubscriptions.addView(add)
        }
        // With nothing chosen the card is left as it was, but its layout is hidden above.
        chosen?.let(::renderCard)
        refreshServerList()
        renderHub()
    }

    private fun renderCard(sub: SubscriptionCache) {
        val bind = { card: LayoutSubscriptionCardBinding ->
            card.tvSubTitle.text = sub.subscription.remarks
            card.tvSubMeta.text = getString(R.string.subscription_servers, mainViewModel.serversCache.size)
            card.btnSubRefresh.setOnClickListener { refresh(sub, card.btnSubRefresh) }
        }
        // A wide layout binds its own card at once; a narrow one passes the same binder to
        // cardAdapter for its first row.
        binding.subscriptionCard?.let(bind) ?: cardAdapter.bind(bind)
    }

    /** Updates [sub]'s servers, the button spinning meanwhile, and tells what came of it. */
    private fun refresh(sub: SubscriptionCache, button: MaterialButton) {
        // The spin starts on the main thread before the fetch moves to IO.
        RefreshSpin.set(button, true)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { fetchSubscription(sub.guid, sub.subscription) }
            RefreshSpin.set(button, false)
            // A non-null error wins; otherwise the toast gives the counts, for example 12 stored
            // and 3 skipped.
            ownerActivity.toast(
                result.error?.let { getString(R.string.subscription_update_failed, it) }
                    ?: getString(R.string.subscription_updated, result.stored, result.skipped),
            )
            // Reloading shows the new servers and the card's new server count.
            reload(false)
        }
    }

    /** The hub: the current server, the status and connected time, and the chain's path while it is on. */
    private fun renderHub() {
        // Returns quietly when the view is gone, since the loop or a broadcast can call this late.
        val hub = _binding?.connectionHub ?: return
        // This stored flag is the one connected state used by the hub, the toggle and the delay
        // test.
        val connected = MmkvManager.decodeSettingsBool("pref_core_active")
        val profile = CoreServiceManager.currentProfile()
        hub.tvHubTitle.text = profile?.remarks ?: getString(R.string.hub_no_server)
        hub.btnConnection.setText(if (connected) R.string.hub_disconnect else R.string.hub_connect)
        hub.tvConnectionStatus.setText(if (connected) R.string.notification_connected else R.string.hub_disconnected)
        // The delay text is cleared only when disconnected, so a result stays across the
        // once-a-second redraws while connected.
        if (!connected) hub.tvConnectionDetail.text = null
        // Seconds since the session's base, formatted; for example 3,725,000 ms gives 3725 s,
        // shown as 1:02:05. The text is null when disconnected or without a session.
        hub.tvConnectionTimer.text = CoreServiceManager.widgetSession?.takeIf { connected }
            ?.let { DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - it.elapsedBase) / 1000) }
        // With the chain off the chip is hidden and the path is not computed.
        hub.chipChain.isVisible = ChainManager.isOn()
        if (!ChainManager.isOn()) return
        val entry = ChainManager.entry()?.second
        // Three cases: the entry server no longer exists; the current server is taken by the
        // chain, shown as a path from entry to server; otherwise the entry alone.
        when {
            entry == null -> hub.tvChainPath.showLine(getString(R.string.chain_skip_entry_gone))
            profile != null && ChainManager.takes(profile) ->
                hub.tvChainPath.showPath(getString(R.string.hub_chain_hop, entry.remarks), profile.remarks)
            else -> hub.tvChainPath.showLine(getString(R.string.hub_chain_entry, entry.remarks))
        }
    }

    /** Tests the running session's delay through its engine and shows it under the status. */
    private fun testDelay() {
        // Nothing to test without a running session.
        if (!MmkvManager.decodeSettingsBool("pref_core_active")) return
        val detail = binding.connectionHub.tvConnectionDetail
        detail.setText(R.string.hub_delay_testing)
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching turns any exception of the measurement into a failure instead of
            // crashing the coroutine.
            val delay = withContext(Dispatchers.IO) { runCatching { RynetCore.measureDelay(SettingsManager.getDelayTestUrl()) } }
            // A negative delay reads as unavailable; a failure shows its message, or an empty one.
            detail.text = delay.fold(
                { if (it < 0) getString(R.string.hub_delay_unavailable) else getString(R.string.hub_delay, it) },
                { getString(R.string.hub_delay_failed, it.message.orEmpty()) },
            )
        }
    }

    private fun toggleConnection() {
        // The same flag as the hub decides between stopping and starting.
        if (MmkvManager.decodeSettingsBool("pref_core_active")) {
            CoreServiceManager.stopVService(ownerActivity)
        } else {
            // The VPN consent is asked first, as the widgets ask it.
            val consentIntent = if (SettingsManager.isVpnMode) VpnService.prepare(ownerActivity) else null
            // prepare returns null once consent is already granted, and proxy mode skips it, so
            // both connect at once.
            if (consentIntent != null) consent.launch(consentIntent) else connect()
        }
    }

    private fun connect() {
        // A refused start gives a toast and leaves the hub showing disconnected.
        if (!CoreServiceManager.startVServiceFromToggle(ownerActivity)) ownerActivity.toast(R.string.toast_services_failure)
    }

    private fun select(guid: String) {
        // The selection goes through the widgets' store, so the widgets are refreshed to match,
        // then the checked row and the hub's server name follow.
        WidgetProfiles.select(ownerActivity, guid)
        WidgetProvider.refresh(ownerActivity)
        refreshServerList()
        renderHub()
    }

    private fun showAddSheet() {
        val sheet = BottomSheetDialog(ownerActivity)
        val content = SheetAddSubscriptionBinding.inflate(layoutInflater)
        // The app reads no QR codes: a URL comes from the clipboard or by hand.
        content.cardScan.isVisible = false
        content.cardClipboard.setOnClickListener {
            // The clip can be null; its first item's text goes on, and a missing or blank one is
            // refused by addSubscription.
            val clip = ownerActivity.getSystemService(ClipboardManager::class.java).primaryClip
            addSubscription(sheet, content.tvClipboardSummary, clip?.getItemAt(0)?.text?.toString())
        }
        content.cardManual.setOnClickListener {
            val input = EditText(ownerActivity)
            input.setHint(R.string.subscription_url_hint)
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            MaterialAlertDialogBuilder(ownerActivity)
                .setTitle(R.string.add_subscription_manual)
                .setView(input)
                .setPositiveButton(R.string.action_add) { _, _ ->
                    addSubscription(sheet, content.tvManualSummary, input.text.toString())
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        sheet.setContentView(content.root)
        sheet.show()
    }

    /** Stores a subscription of [url] and chooses it; the sheet refuses an empty URL in the [summary] of its way in. */
    private fun addSubscription(sheet: BottomSheetDialog, summary: TextView, url: String?) {
        // Null and whitespace both end as empty and are refused without closing the sheet.
        val link = url?.trim().orEmpty()
        if (link.isEmpty()) {
            summary.setText(R.string.subscription_url_empty)
            return
        }
        // A fresh random id each time, so adding the same URL twice stores two subscriptions.
        val guid = UUID.randomUUID().toString()
        // The name is the URL's host; a link that parses with no host keeps the whole link as its
        // name.
        MmkvManager.encodeSubscription(guid, SubscriptionItem(Uri.parse(link).host ?: link, link))
        mainViewModel.subscriptionId = guid
        // The sheet closes only after a stored subscription; the reload then scrolls to the new
        // chip.
        sheet.dismiss()
        reload(true)
    }

    private fun bindServer(row: ItemHomeServerBinding, guid: String, profile: ProfileItem) {
        with(row) {
            tvServerName.text = profile.remarks
            // A custom protocol label wins over the lowercased config type name.
            tvServerProtocol.text = profile.customProtocol ?: profile.configType.name.lowercase()
            // Host and port, with an empty port when none is stored; no detail at all without a
            // server.
            tvServerDetail.text = profile.server?.let { "$it:${profile.serverPort.orEmpty()}" }
            cardRoot.isChecked = guid == MmkvManager.getSelectServer()
            // Recycled rows may have been pushed aside, so each bind puts the card back in place.
            cardRoot.translationX = 0f
            val favorite = FavoritesManager.keyOf(profile) in FavoritesManager.all()
            btnFavorite.setText(if (favorite) R.string.server_favorite_on else R.string.server_favorite)
            ivChainEntry.alpha = if (ChainManager.isEntry(profile)) 1f else 0.3f
            cardRoot.setOnClickListener { select(guid) }
            cardRoot.setOnLongClickListener {
                // Pushed aside, the card shows the actions behind it; another long press puts it back.
                cardRoot.translationX = if (cardRoot.translationX == 0f) -actionsReveal.width.toFloat() else 0f
                true
            }
            btnFavorite.setOnClickListener {
                FavoritesManager.toggle(profile)
                // The refresh runs in the view's scope, so it is cancelled with the view.
                viewLifecycleOwner.lifecycleScope.launch { refreshAfterToggleFavorite() }
            }
            btnChainEntry.setOnClickListener {
                // Toggling the entry changes the icons of other rows and the hub's path, so both
                // redraw.
                ChainManager.toggle(profile)
                refreshServerList()
                renderHub()
            }
            btnCopyLink.setOnClickListener { showShareResult(AngConfigManager.share2Clipboard(ownerActivity, guid)) }
        }
    }

    /** The chosen subscription's servers, or one row that tells it has none yet. */
    private inner class ServerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A getter, not a copy, so counts and binds always read the cache that updateCache last
         * set.
         */
        private val servers get() = mainViewModel.serversCache

        /**
         * Never zero rows: with no servers the count is 1, and that row has view type 1, the
         * placeholder.
         */
        override fun getItemCount() = servers.size.coerceAtLeast(1)

        override fun getItemViewType(position: Int) = if (servers.isEmpty()) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val row = if (viewType == 1) ItemHomeServerPlaceholderBinding.inflate(inflater, parent, false).root
                else ItemHomeServerBinding.inflate(inflater, parent, false).root
            // A plain holder; the row's binding is made again on each bind.
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The placeholder's position has no server, so it is left unbound.
            val (guid, profile) = servers.getOrNull(position) ?: return
            bindServer(ItemHomeServerBinding.bind(holder.itemView), guid, profile)
        }
    }
}
