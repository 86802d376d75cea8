package formstate

/** The state of the registration form, kept by its fragment for the form's lifetime. */
class FormState
