/*
 * Holds a fixed catalog of services, grouped into titled sections for the routing quick picker.
 * Each service carries a code, a display name and an icon resource. The grouped list is built
 * once, when the object is first accessed, and a flat list is derived from it in the same pass.
 * Callers read either view, and both hold the same Service instances.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.R

object RoutingQuickServices {

    /**
     * The code can differ from the display name. For example, "TWITTER" is shown as "X", so look a
     * service up by code rather than by name. The icon field is a drawable resource id, not an
     * image.
     */
    data class Service(
        val code: String,
        val name: String,
        val icon: Int
    )

    /**
     * The title field is a string resource id, so it must be resolved through a Context before it
     * is displayed.
     */
    data class Section(
        val title: Int,
        val services: List<Service>
    )

    /**
     * The order here is the order callers see: five sections holding 5, 15, 6, 9 and 3 services,
     * 38 in all. The codes are distinct, but nothing checks this, so a duplicate added here would
     * go through silently.
     */
    private val sections = listOf(
        Section(
            title = R.string.routing_quick_group_ai,
            services = listOf(
                Service("OPENAI", "ChatGPT", R.drawable.ic_svc_openai),
                Service("ANTHROPIC", "Claude", R.drawable.ic_svc_anthropic),
                Service("GOOGLE-GEMINI", "Gemini", R.drawable.ic_svc_google_gemini),
                Service("PERPLEXITY", "Perplexity", R.drawable.ic_svc_perplexity),
                Service("ELEVENLABS", "ElevenLabs", R.drawable.ic_svc_elevenlabs)
            )
        ),
        Section(
            title = R.string.routing_quick_group_social,
            services = listOf(
                Service("YOUTUBE", "YouTube", R.drawable.ic_svc_youtube),
                Service("TELEGRAM", "Telegram", R.drawable.ic_svc_telegram),
                Service("WHATSAPP", "WhatsApp", R.drawable.ic_svc_whatsapp),
                Service("DISCORD", "Discord", R.drawable.ic_svc_discord),
                Service("INSTAGRAM", "Instagram", R.drawable.ic_svc_instagram),
                Service("FACEBOOK", "Facebook", R.drawable.ic_svc_facebook),
                Service("TWITTER", "X", R.drawable.ic_svc_twitter),
                Service("TIKTOK", "TikTok", R.drawable.ic_svc_tiktok),
                Service("THREADS", "Threads", R.drawable.ic_svc_threads),
                Service("REDDIT", "Reddit", R.drawable.ic_svc_reddit),
                Service("LINKEDIN", "LinkedIn", R.drawable.ic_svc_linkedin),
                Service("SIGNAL", "Signal", R.drawable.ic_svc_signal),
                Service("VIBER", "Viber", R.drawable.ic_svc_viber),
                Service("PINTEREST", "Pinterest", R.drawable.ic_svc_pinterest),
                Service("QUORA", "Quora", R.drawable.ic_svc_quora)
            )
        ),
        Section(
            title = R.string.routing_quick_group_media,
            services = listOf(
                Service("NETFLIX", "Netflix", R.drawable.ic_svc_netflix),
                Service("SPOTIFY", "Spotify", R.drawable.ic_svc_spotify),
                Service("TWITCH", "Twitch", R.drawable.ic_svc_twitch),
                Service("SOUNDCLOUD", "SoundCloud", R.drawable.ic_svc_soundcloud),
                Service("PATREON", "Patreon", R.drawable.ic_svc_patreon),
                Service("MEDIUM", "Medium", R.drawable.ic_svc_medium)
            )
        ),
        Section(
            title = R.string.routing_quick_group_games,
            services = listOf(
                Service("SUPERCELL", "Supercell", R.drawable.ic_svc_supercell),
                Service("STEAM", "Steam", R.drawable.ic_svc_steam),
                Service("EPICGAMES", "Epic Games", R.drawable.ic_svc_epicgames),
                Service("ROBLOX", "Roblox", R.drawable.ic_svc_roblox),
                Service("PLAYSTATION", "PlayStation", R.drawable.ic_svc_playstation),
                Service("XBOX", "Xbox", R.drawable.ic_svc_xbox),
                Service("NINTENDO", "Nintendo", R.drawable.ic_svc_nintendo),
                Service("RIOT", "Riot Games", R.drawable.ic_svc_riot),
                Service("EA", "EA", R.drawable.ic_svc_ea)
            )
        ),
        Section(
            title = R.string.routing_quick_group_work,
            services = listOf(
                Service("GITHUB", "GitHub", R.drawable.ic_svc_github),
                Service("NOTION", "Notion", R.drawable.ic_svc_notion),
                Service("FIGMA", "Figma", R.drawable.ic_svc_figma)
            )
        )
    )

    /**
     * This must stay below sections, because property initializers run top to bottom and sections
     * would still be null here otherwise. flatMap keeps section order and then service order, so
     * index 5 is YOUTUBE, the first social service.
     */
    private val all: List<Service> = sections.flatMap { it.services }

    /**
     * Returns the same read-only list on every call, with no copy made.
     */
    fun getSections(): List<Section> = sections

    /**
     * Returns the precomputed flat list, so a call does no work.
     */
    fun getAll(): List<Service> = all
}
