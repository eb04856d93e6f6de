package provisioning

/** Receives the reader events of the card's mobile ID; the reporter holds one. */
class ReaderEventHandler
